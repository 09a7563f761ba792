/*
 * Holds a static table of ARGB colours with their icons and spoken labels. The popup shows these
 * colours in three columns. getColorModels turns the table into popup items, for this popup and
 * for the menu bars' colour panels. getToolbarResIdByColor maps a colour back to its icon.
 */
package com.belrozo.annotate.popup.toolbarpopup;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belrozo.annotate.popup.menupopup.CommonPopupModel;
import com.belrozo.annotate.popup.menupopup.MenuListPopup;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The drawing colours (ARGB): black, red, yellow, green, blue and white.
 */
public class ColorPopup extends MenuListPopup {
    /**
     * Each row is {ARGB colour, icon, spoken label}. The first column is the value that selection
     * delivers and that the lookups match.
     */
    private static final int[][] sColorMap = {
            {0xFF252A30, R.drawable.zm_whiteboard_color_black, R.string.zm_whiteboard_accessibility_color_black},
            {0xFFE02828, R.drawable.zm_whiteboard_color_red, R.string.zm_whiteboard_accessibility_color_red},
            {0xFFF5C400, R.drawable.zm_whiteboard_color_yellow, R.string.zm_whiteboard_accessibility_color_yellow},
            {0xFF26A65B, R.drawable.zm_whiteboard_color_green, R.string.zm_whiteboard_accessibility_color_green},
            {0xFF0E71EB, R.drawable.zm_whiteboard_color_blue, R.string.zm_whiteboard_accessibility_color_blue},
            {0xFFFFFFFF, R.drawable.zm_whiteboard_color_white, R.string.zm_whiteboard_accessibility_color_white}
    };

    public ColorPopup(Context context) {
        super(context, 3);
        setData(getColorModels());
    }

    /** The colours as popup items, for the menu bars' colour panels too. */
    @NonNull
    public static List<CommonPopupModel> getColorModels() {
        // Every call builds a new list, so a caller can change the returned list without affecting
        // the table or other callers.
        List<CommonPopupModel> data = new ArrayList<>();
        for (int[] row : sColorMap) {
            data.add(new CommonPopupModel(row[0], row[1], row[2]));
        }
        return data;
    }

    /** The toolbar's icon for this colour, or -1 when it is none of them. */
    public static int getToolbarResIdByColor(int color) {
        // The match uses exact int equality, alpha included. For example, 0xFFE02828 finds the red
        // icon, but 0x80E02828 returns -1.
        for (int[] row : sColorMap) {
            if (row[0] == color) {
                return row[1];
            }
        }
        return -1;
    }
}
