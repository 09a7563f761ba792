/*
 * Shows and removes the lobby tip through ConfTipHelper under one tag. show first removes any tip
 * with that tag, then adds a fresh LobbyTip fragment carrying the message and anchor in its
 * arguments. The static dismissedByUser flag is set when that fragment is cancelled and lasts as
 * long as the process.
 */
package com.belrozo.videobox.conference.ui.tip;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conference.viewmodel.model.ui.ConfPopupOptions;
import com.belrozo.videobox.view.ConfTipHelper;

import us.zoom.videomeetings.R;

/**
 * The tip of a webinar whose lobby is open: attendees who come early wait there until it starts. It points at
 * the top bar and stays until taken away; once the user closed it, it is not offered again.
 */
public class LobbyTipHelper {
    public static final String TAG = "LobbyTip";
    /**
     * Static, so it is shared by every tip instance, and nothing in this class resets it; it
     * outlives the fragment but not the process.
     */
    private static boolean dismissedByUser;

    /** Shows the tip below the view anchorId. */
    public static void show(@NonNull FragmentManager fm, int anchorId) {
        // Removing first keeps a single tip under TAG.
        dismiss(fm);
        ConfPopupOptions options = new ConfPopupOptions(TAG);
        options.setMessage(VideoBoxApplication.getNonNullInstance().getString(R.string.zm_msg_webinar_lobby_tip));
        options.setAnchor(anchorId);
        options.setArrowDirection(1);
        Bundle args = options.toBundle();
        LobbyTip tip = new LobbyTip();
        tip.setArguments(args);
        // Committed allowing state loss, so a show after the activity saved its state does not
        // throw, though the tip may then not be restored.
        fm.beginTransaction().add(tip, TAG).commitAllowingStateLoss();
    }

    public static boolean isShown(@NonNull FragmentManager fm) {
        return ConfTipHelper.isTipShowing(fm, TAG);
    }

    /** Takes the tip away; false when it was not up. */
    public static boolean dismiss(@NonNull FragmentManager fm) {
        return ConfTipHelper.dismissTip(fm, TAG);
    }

    /** The user closed the lobby tip (Back or a touch outside it). */
    public static boolean isDismissedByUser() {
        return dismissedByUser;
    }

    /** The lobby tip's window; the user closing it is remembered. */
    public static class LobbyTip extends ConfTipHelper.TipFragment {
        @Override
        public void onCancel(@NonNull DialogInterface dialog) {
            // Only onCancel sets the flag; removing the tip through dismiss(fm) leaves it
            // unchanged.
            super.onCancel(dialog);
            dismissedByUser = true;
        }
    }
}
