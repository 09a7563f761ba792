/*
 * Holds one menu row's data. The action code and label are fixed at construction. The
 * look-and-feel fields are read through getters, and only the disabled flag can change afterwards.
 */
package us.zoom.androidlib.widget;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * One row of a menu: what it does (its action), its label, and how it looks: text colour (0 keeps the row's
 * own), icon (a resource, -1 for none, else a drawable), a second line, and whether it can be tapped.
 */
public class ZMSimpleMenuItem {
    private final int action;
    @Nullable
    private final CharSequence label;
    private int textColor;
    private boolean disable;
    /**
     * -1 is the no-resource marker that isShowIcon tests against.
     */
    private int iconRes = -1;
    @Nullable
    private Drawable icon;
    @Nullable
    private String subLabel;

    public ZMSimpleMenuItem(int action, @Nullable CharSequence label) {
        this.action = action;
        this.label = label;
    }

    public int getAction() {
        return action;
    }

    @Nullable
    public CharSequence getLabel() {
        return label;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public boolean isShowIcon() {
        // An icon counts as shown when either a resource is set or a drawable is present, so a
        // drawable alone is enough even while iconRes stays -1.
        return iconRes != -1 || icon != null;
    }

    public int getIconRes() {
        return iconRes;
    }

    @Nullable
    public Drawable getIcon() {
        return icon;
    }

    @Nullable
    public String getSubLabel() {
        return subLabel;
    }
}
