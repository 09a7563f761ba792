/*
 * Offers two ways to open a URL in a viewing app: the Fragment form does its own checks and
 * catches a missing handler, and the Activity form hands the URL on to ZmIntentUtils.openURL.
 */
package us.zoom.proguard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmIntentUtils;
import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * Opens a link (tapped in a dialog's text, or a page a screen offers) in the browser.
 */
public class HtmlLinkHandler {
    private static final String TAG = "HtmlLinkHandler";

    public static void openUrl(@NonNull Fragment fragment, @Nullable String url, @Nullable String text) {
        // A null or empty URL, or a fragment not attached to a context, returns without doing
        // anything.
        if (ZmStringUtils.isEmptyOrNull(url) || fragment.getContext() == null) {
            return;
        }
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // The link text is logged only to show which link had no app to open it.
            ZMLog.w(TAG, "no app opens %s (%s)", url, text);
        }
    }

    public static void openUrl(@NonNull Activity activity, @Nullable String url, @Nullable String text) {
        // Makes no checks of its own and passes the URL and false straight to
        // ZmIntentUtils.openURL.
        ZmIntentUtils.openURL(activity, url, false);
    }
}
