/*
 * A frame layout painted by one GradientDrawable it owns. The constructor rounds that drawable's
 * corners and installs it as the background. The colour and border setters change the drawable,
 * and the shadow setter changes the elevation, rather than any of them replacing the background.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;

import us.zoom.androidlib.utils.ZmUIUtils;

/**
 * The frame of a tip: its content on a rounded background with a border and a shadow. The overlying type says
 * where the tip lies over the screen (0: at the top, otherwise at the bottom).
 */
public class ZMTip extends android.widget.FrameLayout {
    private static final int CORNER_RADIUS_DP = 8;
    private static final int BORDER_WIDTH_DP = 1;
    @NonNull
    private final GradientDrawable background = new GradientDrawable();
    /**
     * Only stored and returned here; nothing in this class reads it when drawing.
     */
    private int overlyingType;

    public ZMTip(@NonNull Context context) {
        super(context);
        background.setCornerRadius(ZmUIUtils.dip2px(context, CORNER_RADIUS_DP));
        setBackground(background);
    }

    @Override
    public void setBackgroundColor(int color) {
        background.setColor(color);
    }

    public void setBorderColor(int color) {
        // The border width is BORDER_WIDTH_DP converted to pixels through ZmUIUtils.dip2px for
        // this view's context.
        background.setStroke(ZmUIUtils.dip2px(getContext(), BORDER_WIDTH_DP), color);
    }

    public void setOverlyingType(int overlyingType) {
        this.overlyingType = overlyingType;
    }

    public int getOverlyingType() {
        return overlyingType;
    }

    /** The tip's shadow: how far it spreads; the offset and colour are left to the platform's own shadow. */
    public void setShadow(float radius, int dx, int dy, int color) {
        setElevation(ZmUIUtils.dip2px(getContext(), radius));
    }
}
