/*
 * Minimal conference session with no handlers of its own. It only reports the video effects
 * session type, and its log tag serves as its session name.
 */
package com.belrozo.videobox.conference.context.uisession;

import com.belrozo.videobox.conference.context.ZmConfSession;
import com.belrozo.videobox.conference.context.ZmUISessionType;

import us.zoom.proguard.ConfInnerMsgManager;
import us.zoom.proguard.ConfUICmdManager;

public class VideoEffectsSession extends ZmConfSession {
    private static final String TAG = "ZmVideoEffectsSession";

    public VideoEffectsSession(ConfUICmdManager uiCmdManager, ConfInnerMsgManager innerMsgManager) {
        super(uiCmdManager, innerMsgManager);
    }

    protected ZmUISessionType getSessionType() {
        return ZmUISessionType.Video_Effects;
    }

    protected String getSessionName() {
        return TAG;
    }
}
