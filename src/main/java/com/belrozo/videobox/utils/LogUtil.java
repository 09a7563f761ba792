/*
 * Writes info-level messages to ZMLog under the fixed tag "Conf".
 */
package com.belrozo.videobox.utils;

import us.zoom.androidlib.util.ZMLog;

public class LogUtil {
    private static final String TAG = "Conf";

    public static void log(String msg) {
        ZMLog.i(TAG, msg);
    }
}
