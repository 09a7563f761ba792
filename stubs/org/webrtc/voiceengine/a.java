// Stand-in for the native voice engine's audio stream selection (org.webrtc.voiceengine.a): the Android stream
// the meeting's audio plays on (0 voice call, 3 music, -1 none yet).
package org.webrtc.voiceengine;

public class a {
    private static int streamType = 0;

    public static int a() {
        return streamType;
    }

    public static void a(int type) {
        streamType = type;
    }
}
