/*
 * Carries out a role change for one host fragment and remembers which attendee that fragment has
 * asked to promote. The host must call restoreState with its saved bundle and saveState when it
 * saves, so promotingUserId survives a recreation; handlePromoteOrDowngrade reads and updates that
 * field. A demotion goes straight to the default conference instance. A promotion is sent once per
 * pending user and, when the engine accepts it, opens ZmPromotePanelistDialog or
 * PromotePanelistFragment with the user id under ARG_USER_ID.
 */
package com.belrozo.videobox.fragment.meeting;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.SimpleInMeetingActivity;
import com.belrozo.videobox.confapp.meeting.PromoteOrDowngradeItem;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.fragment.PromotePanelistFragment;
import com.belrozo.videobox.fragment.ZmPromotePanelistDialog;

import us.zoom.androidlib.util.ZMLog;

/**
 * Changes a webinar user's role for a screen: a panelist becomes an attendee at once; an attendee is asked to
 * become a panelist, and the promote screen (or dialog) shows the answer when it comes. The attendee this screen
 * asked is kept, also across a recreation of the screen, so that the attendee is not asked twice.
 */
public class PromoteOrDowngradeHelper {
    private static final String TAG = "PromoteOrDowngradeHelper";
    /**
     * The key shares the host fragment's saved bundle, so it must differ from that fragment's own
     * keys.
     */
    private static final String KEY_PROMOTING_USER = "promote_or_downgrade_promoting_user";

    @NonNull
    private final Fragment fragment;
    /** The attendee asked to become a panelist, 0 for none. */
    private long promotingUserId;

    public PromoteOrDowngradeHelper(@NonNull Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * With no saved state the field keeps 0, meaning nothing is pending; getLong also gives 0 when
     * the key is absent.
     */
    public void restoreState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            promotingUserId = savedInstanceState.getLong(KEY_PROMOTING_USER);
        }
    }

    public void saveState(@NonNull Bundle outState) {
        outState.putLong(KEY_PROMOTING_USER, promotingUserId);
    }

    /**
     * Asks the engine for the role change; a promotion's outcome shows in a dialog of this screen (showInDialog)
     * or in the promote screen of its own.
     */
    public void handlePromoteOrDowngrade(@NonNull PromoteOrDowngradeItem item, boolean showInDialog) {
        // Without an attached activity no fragment manager is available to show the result, so
        // nothing is asked of the engine either.
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        IDefaultConfInst confInst = ConfInstManager.getInstance().getDefaultConfInst();
        long userId = item.getUserId();
        ZMLog.i(TAG, "handlePromoteOrDowngrade userId=%d promote=%b", userId, item.isPromote());
        // A demotion clears the pending id so the same user can be promoted again. For example,
        // promote 42, demote 42, then promote 42 sends promotePanelist twice.
        if (!item.isPromote()) {
            confInst.downgradeToAttendee(userId);
            if (userId == promotingUserId) {
                promotingUserId = 0;
            }
            return;
        }
        // The || short-circuits, so a repeat request for the pending user stops before
        // promotePanelist runs. When the engine returns false nothing is recorded or shown, so a
        // later tap tries again.
        if (userId == promotingUserId || !confInst.promotePanelist(userId)) {
            return;
        }
        // Only one attendee is tracked. Promoting a second user overwrites the first, and the
        // first can then be asked again.
        promotingUserId = userId;
        if (showInDialog) {
            ZmPromotePanelistDialog.show(activity.getSupportFragmentManager(), userId);
        } else {
            Bundle args = new Bundle();
            args.putLong(PromotePanelistFragment.ARG_USER_ID, userId);
            SimpleInMeetingActivity.show(activity, PromotePanelistFragment.class, args);
        }
    }
}
