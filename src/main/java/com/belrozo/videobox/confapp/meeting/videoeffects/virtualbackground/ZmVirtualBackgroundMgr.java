/*
 * Process-wide holder of per-meeting virtual background flags, reached through getInstance.
 * checkDisableVBAccordingToLifecycle resets the flags, and checkShowForceVBTips then shows the
 * forced-background tip at most once until the next reset, and only when the conference context
 * exists and reports the background as forced.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground;

import androidx.annotation.NonNull;

import com.belrozo.videobox.common.CommonConstants;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.view.ConfTipHelper;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.videomeetings.R;

/**
 * The virtual background of my video.
 */
public class ZmVirtualBackgroundMgr {
    private static final ZmVirtualBackgroundMgr instance = new ZmVirtualBackgroundMgr();
    private static final String TAG = "ZmVirtualBackgroundMgr";
    private static final String TIP_FORCE_VB = "ForceVirtualBackgroundTip";
    private boolean disabledForMeeting;
    /**
     * Set once the tip has been shown, and cleared only by checkDisableVBAccordingToLifecycle.
     */
    private boolean forceTipShown;

    public static ZmVirtualBackgroundMgr getInstance() {
        return instance;
    }

    /** A new meeting starts without a background forced off by the last one. */
    public void checkDisableVBAccordingToLifecycle() {
        disabledForMeeting = false;
        forceTipShown = false;
    }

    /**
     * When the meeting's account requires a virtual background, tells me so once per meeting (source: what
     * asked, 1 my video started).
     */
    public void checkShowForceVBTips(@NonNull ZMActivity activity, int source) {
        IDefaultConfContext confContext = ConfInstManager.getInstance().getConfContext();
        if (forceTipShown || confContext == null || !confContext.isVirtualBackgroundForced()) {
            return;
        }
        // Set only on the path that shows the tip, so calls made before the context exists, or
        // while the background is not forced, do not use up the one showing.
        forceTipShown = true;
        ZMLog.i(TAG, "checkShowForceVBTips source=%d", source);
        ConfTipHelper.showTip(activity.getSupportFragmentManager(), TIP_FORCE_VB, null,
                activity.getString(R.string.zm_tip_force_virtual_background), CommonConstants.TIP_DURATION_LONG);
    }
}
