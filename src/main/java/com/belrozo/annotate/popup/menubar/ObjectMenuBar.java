/*
 * Serves as the base menu bar for selected objects. The inherited colour panel lists ColorPopup's
 * colours in three columns. A pick is forwarded to the annotation manager's UI controller, which
 * recolours the selection. setShowColor caches the colour so that getColorPopupShowColor can
 * report it back to the base class.
 */
package com.belrozo.annotate.popup.menubar;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.annotate.popup.menupopup.CommonPopupModel;
import com.belrozo.annotate.popup.toolbarpopup.ColorPopup;

import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The menu bar over selected objects (a stroke, a shape, a line, several): the colour panel recolours the
 * selection; the "more" button opens the object actions.
 */
public class ObjectMenuBar extends BaseMenuBar {
    /**
     * This is the last colour given to setShowColor, or 0 before any call.
     */
    private int showColor;

    public ObjectMenuBar(@NonNull Context context) {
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
        // getInstance may return null. A pick made with no manager is then dropped, with no error
        // and no change.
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
        // The field is stored before the super call, so any base code that asks
        // getColorPopupShowColor during that call already sees the new colour.
        showColor = color;
        super.setShowColor(color);
    }
}
