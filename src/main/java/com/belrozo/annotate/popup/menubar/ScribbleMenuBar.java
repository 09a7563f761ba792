package com.belrozo.annotate.popup.menubar;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.annotate.popup.menupopup.CommonPopupModel;
import com.belrozo.annotate.popup.toolbarpopup.ColorPopup;

import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The menu bar over a selected free-hand stroke: its colour, its thickness, and more.
 */
public class ScribbleMenuBar extends BaseMenuBar {
    private int showColor;
    private int thickness;

    public ScribbleMenuBar(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zm_whiteboard_menubar_object;
    }

    @Override
    protected int getColorPopupShowColor() {
        return showColor;
    }

    /** The selected object takes the colour. */
    @Override
    protected void onColorPopupSelected(int value) {
        ZmAnnotationMgr mgr = ZmAnnotationMgr.getInstance();
        if (mgr != null) {
            mgr.getAnnoUIControllerMgr().setColor(value);
        }
    }

    @Override
    protected List<CommonPopupModel> getColorLists() {
        return ColorPopup.getColorModels();
    }

    @Override
    protected int getColorPopupSpanCount() {
        return 3;
    }

    @Override
    public void setShowColor(int color) {
        showColor = color;
        super.setShowColor(color);
    }

    /** The stroke's thickness (1 thin, 2 medium, 3 thick). */
    public void setThickness(int thickness) {
        this.thickness = thickness;
    }

}
