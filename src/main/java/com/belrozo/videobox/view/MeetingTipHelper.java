/*
 * Removes the meeting-information tip by looking it up under TAG through ConfTipHelper; whatever
 * shows that tip must add it under the same tag.
 */
package com.belrozo.videobox.view;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

/**
 * The meeting-information tip (the meeting's number, passcode and invite link), which goes with a touch.
 */
public class MeetingTipHelper {
    public static final String TAG = "MeetingInfoTip";

    /** Takes the tip away; false when it was not up. */
    public static boolean dismiss(@NonNull FragmentManager fm) {
        return ConfTipHelper.dismissTip(fm, TAG);
    }
}
