/*
 * Builds a menu of the four shape tools, rectangle, ellipse, diamond and triangle, each keyed by
 * its AnnoToolType ordinal with a popup icon and an accessibility string. A parallel toolbar table
 * maps the same types to toolbar icons. The static lookup lets a caller show the chosen shape on
 * the toolbar button without an instance.
 */
package com.belrozo.annotate.popup.toolbarpopup;

import android.content.Context;

import com.belrozo.annotate.enums.AnnoToolType;
import com.belrozo.annotate.popup.menupopup.CommonPopupModel;
import com.belrozo.annotate.popup.menupopup.MenuListPopup;

import java.util.ArrayList;

import us.zoom.videomeetings.R;

public class ShapePopup extends MenuListPopup {

    public static final int RECTANGLE = AnnoToolType.ANNO_TOOL_TYPE_AUTO_RECTANGLE.ordinal();
    public static final int CIRCLE = AnnoToolType.ANNO_TOOL_TYPE_AUTO_ELLIPSE.ordinal();
    public static final int DIAMOND = AnnoToolType.ANNO_TOOL_TYPE_AUTO_DIAMOND.ordinal();
    public static final int TRIANGLE = AnnoToolType.ANNO_TOOL_TYPE_AUTO_TRIANGLE.ordinal();

    /**
     * Each row is {tool type, popup icon, description string}; rows are copied in order, so this
     * order is the menu order. Both tables are public, so other code can read the same rows.
     */
    public static final int[][] sPopupShapeMap = {
            {RECTANGLE, R.drawable.zm_whiteboard_popup_shape_rectangle, R.string.zm_whiteboard_accessibility_rectangle_289013},
            {CIRCLE, R.drawable.zm_whiteboard_popup_shape_circle, R.string.zm_whiteboard_accessibility_circle_289013},
            {DIAMOND, R.drawable.zm_whiteboard_popup_shape_diamond, R.string.zm_whiteboard_accessibility_diamond_289013},
            {TRIANGLE, R.drawable.zm_whiteboard_popup_shape_triangle, R.string.zm_whiteboard_accessibility_triangle_289013}
    };
    public static final int[][] sToolbarShapeMap = {
            {RECTANGLE, R.drawable.zm_whiteboard_toolbar_shape_rectangle, R.string.zm_whiteboard_accessibility_rectangle_289013},
            {CIRCLE, R.drawable.zm_whiteboard_toolbar_shape_circle, R.string.zm_whiteboard_accessibility_circle_289013},
            {DIAMOND, R.drawable.zm_whiteboard_toolbar_shape_diamond, R.string.zm_whiteboard_accessibility_diamond_289013},
            {TRIANGLE, R.drawable.zm_whiteboard_toolbar_shape_triangle, R.string.zm_whiteboard_accessibility_triangle_289013}
    };

    public ShapePopup(Context context) {
        super(context, 1);
        ArrayList<CommonPopupModel> data = new ArrayList<>();
        for (int[] pair : sPopupShapeMap) {
            data.add(new CommonPopupModel(pair[0], pair[1], pair[2]));
        }
        setData(data);
    }

    /**
     * Returns the toolbar icon from the first matching row, or -1 for any type that is not one of
     * the four shape ordinals, such as a line type; callers must check for -1 before using it as a
     * resource id.
     */
    public static int getToolbarResIdByShapeType(int type) {
        int iconId = -1;
        for (int[] pair : sToolbarShapeMap) {
            if (pair[0] == type) {
                iconId = pair[1];
                break;
            }
        }
        return iconId;
    }
}
