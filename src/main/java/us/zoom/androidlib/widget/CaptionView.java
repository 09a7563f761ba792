/*
 * Builds two white 16 sp text lines stacked vertically, original above translation, and changes
 * their text and visibility on request; only hideTranslationView clears a line's text as it hides
 * it.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The caption of the meeting: a line of the speech as spoken (the original) above a line of its translation.
 * Setting text never shows a line that was hidden; the caller hides the lines its caption mode leaves out.
 */
public class CaptionView extends LinearLayout {
    @NonNull
    private final TextView originalTxt;
    @NonNull
    private final TextView translationTxt;

    public CaptionView(@NonNull Context context) {
        this(context, null);
    }

    public CaptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        originalTxt = createLine(context);
        translationTxt = createLine(context);
        // Adding in this order puts the original above the translation in the vertical layout.
        addView(originalTxt);
        addView(translationTxt);
    }

    /** The original line says this. */
    public void setText(@Nullable String text) {
        // The translation line is left as it was.
        originalTxt.setText(text);
    }

    /** The original line (unless null: it keeps what it says) and the translation line say these. */
    public void setText(@Nullable String original, @Nullable String translation) {
        if (original != null) {
            originalTxt.setText(original);
        }
        // A null translation empties the line, while a null original leaves the original
        // untouched, so translation-only updates pass null first.
        translationTxt.setText(translation);
    }

    public void hideOriginalTxt() {
        // GONE rather than INVISIBLE, so the translation line moves up into the freed space.
        originalTxt.setVisibility(View.GONE);
    }

    /** Hides the translation line; what it said stays for when it is shown again. */
    public void hideTranslationTxt() {
        translationTxt.setVisibility(View.GONE);
    }

    /** Hides the translation line and empties it: there is no translation. */
    public void hideTranslationView() {
        translationTxt.setText(null);
        translationTxt.setVisibility(View.GONE);
    }

    @NonNull
    private static TextView createLine(@NonNull Context context) {
        TextView line = new TextView(context);
        line.setTextColor(Color.WHITE);
        // setTextSize with no unit is in scaled pixels, so the text follows the user's font size
        // setting.
        line.setTextSize(16);
        return line;
    }
}
