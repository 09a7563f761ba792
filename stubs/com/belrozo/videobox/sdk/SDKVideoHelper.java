// Stand-in for the SDK's video helper (SDKVideoHelper): counts the changes of my video's source it is told of.
package com.belrozo.videobox.sdk;

public class SDKVideoHelper {
    private static final SDKVideoHelper instance = new SDKVideoHelper();
    private int sourceChanges;

    public static SDKVideoHelper getInstance() {
        return instance;
    }

    public void onVideoSourceChanged() {
        sourceChanges++;
    }
}
