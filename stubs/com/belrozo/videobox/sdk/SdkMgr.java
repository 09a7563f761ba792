// Stand-in for the meeting SDK's host bridge (SdkMgr): the SDK is not in use in this program; it only keeps what
// the meeting reports to it.
package com.belrozo.videobox.sdk;

import androidx.annotation.NonNull;

public class SdkMgr {
    private static final SdkMgr instance = new SdkMgr();
    @NonNull
    private final MeetingHelper meetingHelper = new MeetingHelper();
    private boolean sdkInitialized;
    private int audioSourceType;

    public static class MeetingHelper {
        private int leaveCount;

        public void onLeaveComplete() {
            leaveCount++;
        }
    }

    public static SdkMgr getInstance() {
        return instance;
    }

    public boolean isSdkInitialized() {
        return sdkInitialized;
    }

    @NonNull
    public MeetingHelper getMeetingHelper() {
        return meetingHelper;
    }

    public void onAudioSourceTypeChanged(int type) {
        audioSourceType = type;
    }
}
