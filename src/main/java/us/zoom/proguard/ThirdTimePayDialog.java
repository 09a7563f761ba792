/*
 * Dialog fragment added under a fixed tag when shouldShow allows it, and removed by dismissDialog
 * under the same tag. Its dialog has only an OK button, which has no listener of its own.
 */
package us.zoom.proguard;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * The server's reminder that the host's account has used its free meetings: more need a paid plan.
 */
public class ThirdTimePayDialog extends ZMDialogFragment {
    private static final String TAG = "ThirdTimePayDialog";

    public ThirdTimePayDialog() {
        // Set in the constructor, so back or an outside tap may dismiss the reminder.
        setCancelable(true);
    }

    public static void show(@NonNull FragmentManager fm) {
        // shouldShow decides, for this tag, whether a new dialog may be added.
        if (shouldShow(fm, TAG, null)) {
            new ThirdTimePayDialog().show(fm, TAG);
        }
    }

    public static boolean dismissDialog(@NonNull FragmentManager fm) {
        // Returns whatever dismiss reports for this tag.
        return dismiss(fm, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Built on the activity, which requireActivity throws on if the fragment is detached.
        return new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_msg_host_paid_title)
                .setMessage(R.string.zm_msg_third_time_pay_reminder)
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
    }
}
