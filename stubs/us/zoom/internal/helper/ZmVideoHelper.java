// Stand-in for the SDK's list of devices whose front camera must not be treated as front-facing (ZmVideoHelper):
// the camera ids on the list.
package us.zoom.internal.helper;

import java.util.HashSet;
import java.util.Set;

public class ZmVideoHelper {
    private static final Set<Integer> excludedFrontCameras = new HashSet<>();

    public static boolean isFrontCameraExcluded(int cameraId) {
        return excludedFrontCameras.contains(cameraId);
    }
}
