// Stand-in for the SDK's native in-memory settings (ZoomMeetingSDKMemoryStorageHelper): boolean values by key.
package us.zoom.internal.jni.helper;

import java.util.HashMap;
import java.util.Map;

public class ZoomMeetingSDKMemoryStorageHelper {
    private static final ZoomMeetingSDKMemoryStorageHelper instance = new ZoomMeetingSDKMemoryStorageHelper();
    private final Map<Integer, Boolean> booleans = new HashMap<>();

    public static ZoomMeetingSDKMemoryStorageHelper getInstance() {
        return instance;
    }

    /** False (out[0] left as it is) when the key was never written. */
    public boolean readBoolean(int key, boolean[] out) {
        Boolean value = booleans.get(key);
        if (value == null || out == null || out.length == 0) {
            return false;
        }
        out[0] = value;
        return true;
    }

    public void writeBoolean(int key, boolean value) {
        booleans.put(key, value);
    }
}
