/*
 * Fixed build switches read through static getters. Both constants are false, so both getters
 * always return false in this build.
 */
package com.belrozo.videobox;

/**
 * How this build of the program runs: as the app itself, not as a meeting SDK inside another app.
 */
public class AppConfig {
    private static final boolean SDK_MODE = false;
    private static final boolean SDK_CUSTOMIZE_UI_MODE = false;

    public static boolean isSDKMode() {
        return SDK_MODE;
    }

    public static boolean isSDKCustomizeUIMode() {
        return SDK_CUSTOMIZE_UI_MODE;
    }
}
