/*
 * Wraps Snackbar.make with a fixed short length; callers still call show.
 */
package us.zoom.androidlib.utils;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.Snackbar;

/**
 * Snackbars of the program's usual lengths.
 */
public class ZmSnackbarUtils {
    /** A short snackbar with this text over the view's screen, to be shown. */
    @NonNull
    public static Snackbar Short(@NonNull View view, @NonNull CharSequence text) {
        // make walks up from the view to a parent it can attach to, so any view on the screen can
        // be passed.
        return Snackbar.make(view, text, Snackbar.LENGTH_SHORT);
    }
}
