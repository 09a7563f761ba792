// Stand-in for the SDK's native settings (ZoomMeetingSDKSettingHelper): the front-camera flag and each camera's
// rotation.
package us.zoom.internal.jni.helper;

import java.util.HashMap;
import java.util.Map;

public class ZoomMeetingSDKSettingHelper {
    private static final ZoomMeetingSDKSettingHelper instance = new ZoomMeetingSDKSettingHelper();
    private boolean useFrontCamera;
    private final Map<String, Integer> cameraRotations = new HashMap<>();

    public static ZoomMeetingSDKSettingHelper getInstance() {
        return instance;
    }

    public void setUseFrontCamera(boolean useFrontCamera) {
        this.useFrontCamera = useFrontCamera;
    }

    public void setCameraRotation(String cameraId, int rotation) {
        cameraRotations.put(cameraId, rotation);
    }

    public Integer getCameraRotation(String cameraId) {
        return cameraRotations.get(cameraId);
    }
}
