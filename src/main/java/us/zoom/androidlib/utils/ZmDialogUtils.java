/*
 * Builds and shows a ZMAlertDialog in one call, so callers need not chain the builder themselves.
 */
package us.zoom.androidlib.utils;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import us.zoom.androidlib.R;
import us.zoom.androidlib.widget.ZMAlertDialog;

/**
 * Dialogs shown in one call.
 */
public class ZmDialogUtils {
    /** A message with a title and an OK button; nothing without an activity. */
    public static void showSimpleMessageDialog(@Nullable Activity activity, @StringRes int titleId, @StringRes int messageId) {
        // A finishing activity is skipped as well, because a window added to an activity that is
        // going away can fail to show.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new ZMAlertDialog.Builder(activity)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create()
                .show();
    }
}
