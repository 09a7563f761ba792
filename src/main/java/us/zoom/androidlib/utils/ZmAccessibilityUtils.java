/*
 * Small helpers over AccessibilityManager and View for screen-reader checks, announcements and
 * focus moves; each does nothing, or returns false, when given a null view.
 */
package us.zoom.androidlib.utils;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

public class ZmAccessibilityUtils {
    /** True when a screen reader speaks the screen (touch exploration is on). */
    public static boolean isSpokenFeedbackEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // All three conditions must hold, so accessibility services that do not turn on touch
        // exploration give false.
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /** Has TalkBack read the text out, as if the view had announced it (nothing without a view or text). */
    public static void announceForAccessibilityCompat(View view, CharSequence text) {
        if (view != null && text != null && text.length() > 0) {
            view.announceForAccessibility(text);
        }
    }

    /** Has TalkBack read out the string resource, as if the view had announced it. */
    public static void announceForAccessibilityCompat(View view, int textRes) {
        if (view != null) {
            // Resolves the string through the view's own context, then goes through the text
            // overload, which drops an empty string.
            announceForAccessibilityCompat(view, view.getContext().getString(textRes));
        }
    }

    /** Whether the screen reader's focus is on the view. */
    public static boolean getIsAccessibilityFocused(View view) {
        return view != null && view.isAccessibilityFocused();
    }

    /** Moves the screen reader's focus to the view after the delay (nothing without a view). */
    public static void sendAccessibilityFocusEventDelayed(View view, long delayMs) {
        if (view != null) {
            // The event is sent from the view's handler after delayMs, so a caller can wait for a
            // layout or a transition to finish first.
            view.postDelayed(() -> view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED), delayMs);
        }
    }
}
