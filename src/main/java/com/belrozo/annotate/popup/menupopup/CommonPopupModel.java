/*
 * Holds one immutable grid item shared by every popup list. It pairs a value with an icon resource
 * and an accessibility string resource.
 */
package com.belrozo.annotate.popup.menupopup;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * An item of a popup's grid: its value (a tool, colour or alignment), its icon and its spoken label.
 */
public class CommonPopupModel {
    /**
     * The value is whatever the owning popup stores in its table's first column: an alignment
     * index, an ARGB colour or a tool ordinal.
     */
    private final int value;
    @DrawableRes
    private final int srcResId;
    @StringRes
    private final int contentDesResId;

    public CommonPopupModel(int value, @DrawableRes int srcResId, @StringRes int contentDesResId) {
        this.value = value;
        this.srcResId = srcResId;
        this.contentDesResId = contentDesResId;
    }

    public int getValue() {
        return value;
    }

    @DrawableRes
    public int getSrcResId() {
        return srcResId;
    }

    @StringRes
    public int getContentDesResId() {
        return contentDesResId;
    }
}
