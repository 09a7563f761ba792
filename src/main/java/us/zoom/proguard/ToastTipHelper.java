/*
 * showTip first dismisses any tip under the same tag, then adds a new ToastTipFragment whose
 * arguments carry the text, duration, gravity and dp offset. The fragment reads them back in
 * onCreateDialog to build a plain text window, place it, and arm its own timeout. dismissTip acts
 * only on a ToastTipFragment under the tag, so another kind of fragment under that tag is left
 * alone. The tag is the shared key between showing and dismissing.
 */
package us.zoom.proguard;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMTipFragment;

/**
 * The meeting screen's toast tip: one line of text at the top of the screen, one at a time, that does not take
 * the user's touches. While the bandwidth banner is up the tip sits below it.
 */
public class ToastTipHelper {
    public static final String TAG = "ToastTipHelper";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_DURATION = "duration";
    private static final String ARG_GRAVITY = "gravity";
    private static final String ARG_OFFSET_DP = "offsetDp";
    /** The height of the bandwidth banner, in dp. */
    private static final int BANNER_HEIGHT_DP = 48;

    public static void show(@NonNull FragmentManager fm, @NonNull ToastTipInfo info) {
        // This form never moves the tip below the banner.
        show(fm, info.getMessage(), info.getDuration(), false);
    }

    /**
     * Replaces any toast tip with this text for duration ms (0: until dismissed); bandwidthLimited puts it below
     * the bandwidth banner.
     */
    public static void show(@NonNull FragmentManager fm, @NonNull String message, long duration,
            boolean bandwidthLimited) {
        // Example: bandwidthLimited true gives a 48 dp offset from the top, and false gives 0.
        showTip(fm, TAG, message, duration, Gravity.TOP, bandwidthLimited ? BANNER_HEIGHT_DP : 0);
    }

    /** Takes the toast tip away; false when there is none. */
    public static boolean dismissToastTip(@NonNull FragmentManager fm) {
        return dismissTip(fm, TAG);
    }

    /**
     * Replaces the tip under this tag with one showing message for duration ms (0: until dismissed), placed by
     * gravity (horizontally centred) and offsetDp below it.
     */
    static void showTip(@NonNull FragmentManager fm, @NonNull String tag, @NonNull String message, long duration,
            int gravity, int offsetDp) {
        // Removing the old tip first keeps one tip per tag; the new one is added whether or not
        // anything was removed.
        dismissTip(fm, tag);
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putLong(ARG_DURATION, duration);
        args.putInt(ARG_GRAVITY, gravity);
        args.putInt(ARG_OFFSET_DP, offsetDp);
        ToastTipFragment tip = new ToastTipFragment();
        tip.setArguments(args);
        // Added without a container, as a window-only fragment; allowing state loss lets a tip be
        // posted after the host has saved its state.
        fm.beginTransaction().add(tip, tag).commitAllowingStateLoss();
    }

    static boolean dismissTip(@NonNull FragmentManager fm, @NonNull String tag) {
        Fragment tip = fm.findFragmentByTag(tag);
        // instanceof also rejects null, so a missing tip returns false.
        if (!(tip instanceof ToastTipFragment)) {
            return false;
        }
        ((ToastTipFragment) tip).dismissAllowingStateLoss();
        return true;
    }

    /** The tip's window. */
    public static class ToastTipFragment extends ZMTipFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            Bundle args = requireArguments();
            Dialog dialog = new Dialog(requireContext());
            TextView text = new TextView(requireContext());
            // density turns dp into pixels; at a density of 2.0 the 12 dp padding becomes 24 px
            // and the 48 dp offset becomes 96 px.
            float density = getResources().getDisplayMetrics().density;
            int padding = (int) (12 * density);
            text.setPadding(padding, padding, padding, padding);
            text.setText(args.getString(ARG_MESSAGE));
            dialog.setContentView(text);
            Window window = dialog.getWindow();
            if (window != null) {
                // The stored vertical gravity is combined with horizontal centring, and with TOP,
                // params.y then moves the window down from the top edge.
                window.setGravity(args.getInt(ARG_GRAVITY) | Gravity.CENTER_HORIZONTAL);
                WindowManager.LayoutParams params = window.getAttributes();
                params.y = (int) (args.getInt(ARG_OFFSET_DP) * density);
                window.setAttributes(params);
                // These flags let touches outside the tip reach the meeting screen and keep focus
                // away from the tip.
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                // Dimming is cleared, so the screen behind the tip is not darkened.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            long duration = args.getLong(ARG_DURATION);
            // Zero or a negative value keeps the tip up until it is dismissed; the delayed dismiss
            // is posted on the TextView, so it runs on the UI thread.
            if (duration > 0) {
                text.postDelayed(this::dismissAllowingStateLoss, duration);
            }
            return dialog;
        }
    }
}
