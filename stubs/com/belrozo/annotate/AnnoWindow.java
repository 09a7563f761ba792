// Stand-in for the annotation engine's native window (AnnoWindow): the surface annotations are drawn on, known
// to the engine by its native handle. It takes my touches and the text editor's results and hands them to the
// engine's UI controller, which keeps the board.
package com.belrozo.annotate;

import androidx.annotation.NonNull;

import com.belrozo.annotate.render.AnnotateTextData;

public class AnnoWindow {
    @NonNull
    private final AnnoUIControllerMgr controller;

    public AnnoWindow(@NonNull AnnoUIControllerMgr controller) {
        this.controller = controller;
    }

    public long getNativeHandle() {
        return 0;
    }

    /** A touch on the board (MotionEvent action, view coordinates). */
    public void onTouchEvent(int action, float x, float y) {
        controller.onTouch(action, x, y);
    }

    /** The text box or sticky note edited is saved with this text and format. */
    public void updateNoteAndText(@NonNull AnnotateTextData data) {
        controller.saveText(data);
    }

    /** The selection ends without saving (a new empty text box is dropped). */
    public void cancelSelect() {
        controller.cancelSelect();
    }

    /** The text box's editing ended: its text (UTF-16) and format are saved; an empty one is dropped. */
    public void editTextDidEndEditing(@NonNull short[] text, @NonNull AnnotateTextData data) {
        StringBuilder sb = new StringBuilder();
        for (short c : text) {
            sb.append((char) c);
        }
        if (sb.length() == 0) {
            return;
        }
        data.setText(sb.toString());
        controller.saveText(data);
    }

}
