/*
 * Callback that ZmBOServiceImpl fans out to on co-host or moderator changes.
 */
package com.belrozo.videobox.confapp.bo;

import us.zoom.module.data.model.MeetingUserInfo;

public interface IBOExternalEvent {
    void onUserStatusChanged(MeetingUserInfo meetingUserInfo);
}
