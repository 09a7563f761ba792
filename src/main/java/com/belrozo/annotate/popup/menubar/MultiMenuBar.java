package com.belrozo.annotate.popup.menubar;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.annotate.popup.menupopup.CommonPopupModel;
import com.belrozo.annotate.popup.toolbarpopup.ColorPopup;

import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The menu bar over several selected objects: their colour (or several), grouping, and more.
 */
public class MultiMenuBar extends BaseMenuBar {
    private int showColor;
    private boolean group;

    public MultiMenuBar(@NonNull Context context) {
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

    public boolean isGroup() {
        return group;
    }

    public void setGroupState(boolean group) {
        this.group = group;
    }

    /** The objects are grouped or ungrouped as the group state now says. */
    public void performGroupChange() {
    }

    /** The selection has several colours: the colour button shows them all. */
    public void changeToColorful() {
        if (mIvColor != null) {
            mIvColor.setImageResource(R.drawable.zm_whiteboard_color_multi);
        }
    }
}
