// Stand-in for the SDK's native video helper (ZoomMeetingSDKVideoHelper): whether my video is on, read from the
// engine stand-in's video session.
package us.zoom.internal.jni.helper;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

public class ZoomMeetingSDKVideoHelper {
    private static final ZoomMeetingSDKVideoHelper instance = new ZoomMeetingSDKVideoHelper();

    public static ZoomMeetingSDKVideoHelper getInstance() {
        return instance;
    }

    public boolean isVideoStarted() {
        return ConfInstManager.getInstance().getDefaultConfInst().getVideoObj().isVideoStarted();
    }
}
