// Stand-in for the meeting SDK's external video source interface (an integrator implements it).
package us.zoom.sdk;

import java.util.List;

public interface ZoomSDKVideoSource {
    void onInitialize(ZoomSDKVideoSender sender, List<ZoomSDKVideoCapability> supportCapabilityList,
            ZoomSDKVideoCapability suggestCapability);

    void onPropertyChange(List<ZoomSDKVideoCapability> supportCapabilityList, ZoomSDKVideoCapability suggestCapability);

    void onStartSend();

    void onStopSend();

    void onUninitialized();
}
