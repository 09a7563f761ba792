/*
 * Hides the soft keyboard through InputMethodManager, using a view's window token to name the
 * window.
 */
package us.zoom.androidlib.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Hides the soft keyboard.
 */
public class ZmKeyboardUtils {

    /** Hides the keyboard of whatever view of the activity has the focus. */
    public static void closeSoftKeyboardInActivity(@Nullable ZMActivity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // With no focused view the decor view is used, because any view of the same window gives
        // the same token.
        closeSoftKeyboard(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    /** Hides the keyboard that types into the window of this view. */
    public static void closeSoftKeyboard(@Nullable Context context, @Nullable View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hide the keyboard however it was shown; a view that is not attached to a
            // window has a null token, and then nothing is hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
