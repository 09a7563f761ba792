/*
 * Builds the interpreter tip from ConfPopupOptions and adds it as an InterpreterTip, the
 * ConfTipHelper.TipFragment subclass that records a user cancel in a static flag. show checks that
 * flag first, and reset is the only place that clears it.
 */
package com.belrozo.videobox.view;

import android.content.DialogInterface;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conference.viewmodel.model.ui.ConfPopupOptions;

import us.zoom.videomeetings.R;

/**
 * The tip telling me that I interpret in the meeting's language interpretation, pointing at a toolbar button. It
 * stays until taken away; once the user closed it, it is not shown again until the interpretation ends (reset).
 */
public class InterpreterTipHelper {
    public static final String TAG = "InterpreterTip";
    /**
     * Static, so it is shared by every activity in the process and lasts until reset is called or
     * the process ends.
     */
    private static boolean closedByUser;

    /** Shows the tip above the view anchorId (again, when it is up already). */
    public static void show(@NonNull FragmentManager fm, @IdRes int anchorId) {
        if (closedByUser) {
            return;
        }
        // Any tip already up is removed first, so the new one, possibly with a new anchor,
        // replaces it. A removal from code does not go through onCancel, so it does not set
        // closedByUser.
        dismiss(fm);
        ConfPopupOptions options = new ConfPopupOptions(TAG);
        options.setMessage(VideoBoxApplication.getNonNullInstance().getString(R.string.zm_msg_interpreter_tip));
        options.setAnchor(anchorId);
        options.setArrowDirection(3);
        // An InterpreterTip rather than a plain TipFragment, so that a cancel is remembered;
        // ConfTipHelper's lookups still find it because it is a TipFragment subclass.
        InterpreterTip tip = new InterpreterTip();
        tip.setArguments(options.toBundle());
        fm.beginTransaction().add(tip, TAG).commitAllowingStateLoss();
    }

    public static boolean isShown(@NonNull FragmentManager fm) {
        return ConfTipHelper.isTipShowing(fm, TAG);
    }

    /** Takes the tip away; false when it was not up. */
    public static boolean dismiss(@NonNull FragmentManager fm) {
        return ConfTipHelper.dismissTip(fm, TAG);
    }

    /** The interpretation ended: a later one shows the tip again even if the user closed it. */
    public static void reset() {
        closedByUser = false;
    }

    /** The interpreter tip's window; the user closing it (Back or a touch outside it) is remembered. */
    public static class InterpreterTip extends ConfTipHelper.TipFragment {
        @Override
        public void onCancel(@NonNull DialogInterface dialog) {
            super.onCancel(dialog);
            // The flag is set after the normal cancel handling; from then on, show returns at once
            // without doing anything.
            closedByUser = true;
        }
    }
}
