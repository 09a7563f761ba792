package us.zoom.androidlib.utils;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

public class ZmAccessibilityUtils {
    /** True when a screen reader speaks the screen (touch exploration is on). */
    public static boolean isSpokenFeedbackEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /** Has TalkBack read the text out, as if the view had announced it (nothing without a view or text). */
    public static void announceForAccessibilityCompat(View view, CharSequence text) {
        if (view != null && text != null && text.length() > 0) {
            view.announceForAccessibility(text);
        }
    }
}
