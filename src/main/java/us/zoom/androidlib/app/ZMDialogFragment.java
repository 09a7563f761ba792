package us.zoom.androidlib.app;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the program's dialog fragments.
 */
public class ZMDialogFragment extends DialogFragment {
    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }
}
