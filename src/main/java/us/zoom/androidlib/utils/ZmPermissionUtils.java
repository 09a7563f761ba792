/*
 * Checks runtime permissions and asks for the missing ones, in an activity form and a fragment
 * form. The request methods return false after starting an asynchronous system prompt, so callers
 * go on from their permission callback.
 */
package us.zoom.androidlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class ZmPermissionUtils {
    public static boolean hasPermission(Context context, String permission) {
        // A permission that was denied and one that was never asked for both give false.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for those of the permissions that are not granted yet (the answer comes to the activity's
     * onRequestPermissionsResult with requestCode); returns true when all were granted already.
     */
    public static boolean checkAndRequestPermission(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        // Only the missing permissions are asked for; with camera granted and microphone not, just
        // microphone is requested.
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        // An empty permissions array also ends here and returns true without any request.
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    public static boolean hasPermission(Fragment fragment, String permission) {
        Context context = fragment.getContext();
        // A fragment that is not attached to a context reports every permission as not granted.
        return context != null && hasPermission(context, permission);
    }

    /**
     * Asks for the permission when it is not granted yet (the answer comes to the fragment's
     * onRequestPermissionsResult with requestCode); returns true when it was granted already.
     */
    @SuppressWarnings("deprecation")
    public static boolean checkAndRequestPermission(Fragment fragment, String permission, int requestCode) {
        if (hasPermission(fragment, permission)) {
            return true;
        }
        // Asking through the fragment sends the answer to that fragment, not to its activity; the
        // suppression covers this deprecated fragment call.
        fragment.requestPermissions(new String[] {permission}, requestCode);
        return false;
    }
}
