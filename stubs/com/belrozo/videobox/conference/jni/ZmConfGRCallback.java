// Stand-in for the meeting engine's green-room callback registration (ZmConfGRCallback).
package com.belrozo.videobox.conference.jni;

public class ZmConfGRCallback {
    private static final ZmConfGRCallback instance = new ZmConfGRCallback();
    private boolean initialized;

    public static ZmConfGRCallback getInstance() {
        return instance;
    }

    public void initialize() {
        initialized = true;
    }
}
