/*
 * Starts a service of the given class from the application, with an intent that carries the given
 * action.
 */
package com.belrozo.videobox.util;

import android.content.Intent;

import com.belrozo.videobox.VideoBoxApplication;

public class UiNavUtil {
    public static void startService(String action, Class<?> service) {
        VideoBoxApplication app = VideoBoxApplication.getNonNullInstance();
        app.startService(new Intent(app, service).setAction(action));
    }
}
