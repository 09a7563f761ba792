package us.zoom.androidlib.utils;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

public class ZmAccessibilityUtils {
    /** True when a screen reader speaks the screen (touch exploration is on). */
    public static boolean isSpokenFeedbackEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }
}
