/*
 * Builds a menu of the three line tools, plain line, single arrow and double arrow, each keyed by
 * its AnnoToolType ordinal with a popup icon and an accessibility string. A second table holds the
 * toolbar icons for the same three types. This lets a caller swap the toolbar button icon to match
 * the chosen line type through the static lookup, without an instance.
 */
package com.belrozo.annotate.popup.toolbarpopup;

import android.content.Context;

import com.belrozo.annotate.enums.AnnoToolType;
import com.belrozo.annotate.popup.menupopup.CommonPopupModel;
import com.belrozo.annotate.popup.menupopup.MenuListPopup;

import java.util.ArrayList;

import us.zoom.videomeetings.R;

public class LinePopup extends MenuListPopup {

    public static final int LINE = AnnoToolType.ANNO_TOOL_TYPE_AUTO_LINE.ordinal();
    public static final int ARROW1 = AnnoToolType.ANNO_TOOL_TYPE_AUTO_ARROW1.ordinal();
    public static final int DOUBLE_ARROW =
            AnnoToolType.ANNO_TOOL_TYPE_AUTO_DOUBLE_ARROW.ordinal();

    /**
     * Each row is {tool type, popup icon, description string}; the constructor copies rows in
     * order, so row order is menu order.
     */
    private static final int[][] sPopupLineMap = {
            {LINE, R.drawable.zm_whiteboard_popup_line_line, R.string.zm_whiteboard_accessibility_line_289013},
            {ARROW1, R.drawable.zm_whiteboard_popup_line_arrow, R.string.zm_whiteboard_accessibility_arrow_289013},
            {DOUBLE_ARROW, R.drawable.zm_whiteboard_popup_line_double_arrow, R.string.zm_whiteboard_accessibility_double_arrow_289013}
    };
    private static final int[][] sToolbarLineMap = {
            {LINE, R.drawable.zm_whiteboard_toolbar_line, R.string.zm_whiteboard_accessibility_line_289013},
            {ARROW1, R.drawable.zm_whiteboard_toolbar_line_arrow, R.string.zm_whiteboard_accessibility_arrow_289013},
            {DOUBLE_ARROW, R.drawable.zm_whiteboard_toolbar_line_double_arrow, R.string.zm_whiteboard_accessibility_double_arrow_289013}
    };

    public LinePopup(Context context) {
        super(context, 1);
        ArrayList<CommonPopupModel> data = new ArrayList<>();
        for (int[] pair : sPopupLineMap) {
            data.add(new CommonPopupModel(pair[0], pair[1], pair[2]));
        }
        setData(data);
    }

    /**
     * Scans the toolbar table and returns the icon of the first row whose type matches. Any type
     * other than the three line ordinals, such as a shape type, yields -1, so callers must check
     * for it before using the result as a resource id.
     */
    public static int getToolbarResIdByLineType(int type) {
        int iconId = -1;
        for (int[] pair : sToolbarLineMap) {
            if (pair[0] == type) {
                iconId = pair[1];
                break;
            }
        }
        return iconId;
    }
}
