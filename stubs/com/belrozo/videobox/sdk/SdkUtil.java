// Stand-in for the meeting SDK's video helper (SdkUtil): how many SDK video views are active.
package com.belrozo.videobox.sdk;

public class SdkUtil {
    private static int activeVideoCount;

    public static int getActiveVideoCount() {
        return activeVideoCount;
    }
}
