// Stand-in for the meeting engine's conference context (IDefaultConfContext): what the meeting is and who
// started it, as the engine was told when it started.
package com.belrozo.videobox.conference.jni.confinst;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CustomizeInfo;
import com.belrozo.videobox.confapp.RecordMgr;

public class IDefaultConfContext {
    @NonNull
    private final String meetingTopic;
    private final boolean call;
    private final boolean originalHost;
    private final int launchReason;
    private boolean webinar;
    private int giftMeetingCount;
    @Nullable
    private String upgradeUrl;
    private int subConfLeaveErrorCode;
    @Nullable
    private CustomizeInfo joinMeetingConfirmInfo;
    @NonNull
    private final RecordMgr recordMgr = new RecordMgr();

    public IDefaultConfContext(@NonNull String meetingTopic, boolean call, boolean originalHost, int launchReason) {
        this.meetingTopic = meetingTopic;
        this.call = call;
        this.originalHost = originalHost;
        this.launchReason = launchReason;
    }

    @NonNull
    public String getMeetingTopic() {
        return meetingTopic;
    }

    public boolean isCall() {
        return call;
    }

    public int getLaunchReason() {
        return launchReason;
    }

    public boolean isWebinar() {
        return webinar;
    }

    @NonNull
    public RecordMgr getRecordMgr() {
        return recordMgr;
    }

    public boolean getOrginalHost() {
        return originalHost;
    }

    /** Free meetings of the account's plan still left; with the upgrade URL, set from the account. */
    public int getGiftMeetingCount() {
        return giftMeetingCount;
    }

    @Nullable
    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setAccountPlan(int giftMeetingCount, @Nullable String upgradeUrl) {
        this.giftMeetingCount = giftMeetingCount;
        this.upgradeUrl = upgradeUrl;
    }

    public int getSubConfLeaveErrorCode() {
        return subConfLeaveErrorCode;
    }

    @Nullable
    public CustomizeInfo getJoinMeetingConfirmInfo() {
        return joinMeetingConfirmInfo;
    }

    public void setJoinMeetingConfirmInfo(@Nullable CustomizeInfo info) {
        joinMeetingConfirmInfo = info;
    }
}
