/*
 * Static helpers that make and show platform toasts, and each does nothing for a null context. The
 * overloads differ in whether they set a gravity and offsets. The first one can also add an icon,
 * and is skipped entirely when not allowed.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

public class ZMToast {
    /**
     * Shows a toast with an optional icon, raised by yOffset pixels from the default place; nothing is shown
     * when the meeting does not allow this tip.
     */
    public static void show(Context context, CharSequence text, int duration, @Nullable Drawable icon, int yOffset,
            boolean allowed) {
        if (context == null || !allowed) {
            return;
        }
        Toast toast = Toast.makeText(context, text, duration);
        // With yOffset 0 the platform's default placement is kept. Any other value anchors the
        // toast at bottom centre; e.g. 200 raises it 200 px above the bottom edge.
        if (yOffset != 0) {
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        }
        // The icon is added only when the toast still has a default view that is a LinearLayout;
        // where getView returns null for text toasts, no icon appears.
        if (icon != null && toast.getView() instanceof LinearLayout) {
            ImageView iconView = new ImageView(context);
            iconView.setImageDrawable(icon);
            ((LinearLayout) toast.getView()).addView(iconView, 0);
        }
        toast.show();
    }

    public static void show(Context context, CharSequence text, int duration) {
        if (context != null) {
            Toast.makeText(context, text, duration).show();
        }
    }

    public static void show(Context context, int resId, int duration) {
        if (context != null) {
            Toast.makeText(context, resId, duration).show();
        }
    }

    /** A toast placed at this gravity. */
    public static void show(Context context, CharSequence text, int duration, int gravity) {
        // Zero offsets leave the toast right at the edge the gravity names.
        show(context, text, duration, gravity, 0, 0);
    }

    /** A toast placed at this gravity, moved by these offsets (pixels). */
    public static void show(Context context, CharSequence text, int duration, int gravity, int xOffset, int yOffset) {
        if (context != null) {
            Toast toast = Toast.makeText(context, text, duration);
            toast.setGravity(gravity, xOffset, yOffset);
            toast.show();
        }
    }
}
