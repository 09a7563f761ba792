/*
 * Supplies the title and message that ZmConfMessageDialog shows for the recording status; create
 * builds the dialog and shows it at once.
 */
package us.zoom.proguard;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.dialog.ZmConfMessageDialog;

import us.zoom.videomeetings.R;

/**
 * The recording's status on the meeting screen.
 */
public class RecordControlDialog extends ZmConfMessageDialog {
    @NonNull
    public static RecordControlDialog create(@NonNull FragmentManager fm) {
        RecordControlDialog dialog = new RecordControlDialog();
        // The class name is the tag and nothing is checked first, so a second create adds another
        // instance.
        dialog.show(fm, RecordControlDialog.class.getName());
        return dialog;
    }

    @Override
    protected int getTitleRes() {
        return R.string.zm_title_recording;
    }

    @Override
    protected String getMessage(@NonNull Context context) {
        // Resolved through the given context on each call.
        return context.getString(R.string.zm_msg_recording);
    }
}
