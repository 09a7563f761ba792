/*
 * Reads the current end-to-end security code from the meeting status and shows it in a
 * ConfTipHelper tip under TAG, replacing any earlier one. The tip dismisses itself after
 * CommonConstants.TIP_DURATION_LONG milliseconds when that value is positive.
 */
package com.belrozo.videobox.view;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.common.CommonConstants;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

/**
 * The tip telling the (new) security code of an end-to-end encrypted meeting.
 */
public class SecurityCodeTip {
    public static final String TAG = "SecurityCodeTip";

    public static void show(@NonNull FragmentManager fm) {
        String code = ZmStringUtils.safeString(
                ConfInstManager.getInstance().getConfStatusProxy().getE2EMeetingSecurityCode());
        // No title is passed, so the title line is hidden and only the message shows.
        ConfTipHelper.showTip(fm, TAG, null, VideoBoxApplication.getNonNullInstance()
                .getString(R.string.zm_msg_e2e_security_code, code), CommonConstants.TIP_DURATION_LONG);
    }
}
