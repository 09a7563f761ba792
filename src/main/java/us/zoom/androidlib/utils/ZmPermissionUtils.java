package us.zoom.androidlib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ZmPermissionUtils {
    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
