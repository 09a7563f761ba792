package com.belrozo.videobox.conference.ui.tip;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.view.ConfTipHelper;

import us.zoom.videomeetings.R;

/**
 * The tip of a webinar in practice mode: attendees cannot join until the webinar starts. It points at the top
 * bar and stays until taken away.
 */
public class PracticeTipHelper {
    public static final String TAG = "PracticeTip";

    /** Shows the tip below the view anchorId. */
    public static void show(@NonNull FragmentManager fm, int anchorId) {
        ConfTipHelper.show(fm, TAG, null,
                VideoBoxApplication.getNonNullInstance().getString(R.string.zm_msg_webinar_practice_mode_tip),
                anchorId, 1);
    }

    public static boolean isShown(@NonNull FragmentManager fm) {
        return ConfTipHelper.isTipShowing(fm, TAG);
    }

    /** Takes the tip away; false when it was not up. */
    public static boolean dismiss(@NonNull FragmentManager fm) {
        return ConfTipHelper.dismissTip(fm, TAG);
    }
}
