/*
 * Builds the text-alignment popup from a static table. Each row becomes a CommonPopupModel holding
 * the alignment value, its icon and its spoken label. The same table also answers icon lookups for
 * the toolbar.
 */
package com.belrozo.annotate.popup.menupopup;

import android.content.Context;

import java.util.ArrayList;

import us.zoom.videomeetings.R;

/**
 * The text alignments of a text box or sticky note: left, centre, right (as Layout.Alignment's order).
 */
public class AlignPopup extends MenuListPopup {
    /**
     * Each row is {alignment value, icon, spoken label}. The value is also the row's index, 0, 1
     * and 2.
     */
    private static final int[][] sAlignMap = {
            {0, R.drawable.zm_whiteboard_align_left, R.string.zm_whiteboard_accessibility_align_left},
            {1, R.drawable.zm_whiteboard_align_center, R.string.zm_whiteboard_accessibility_align_center},
            {2, R.drawable.zm_whiteboard_align_right, R.string.zm_whiteboard_accessibility_align_right}
    };

    public AlignPopup(Context context) {
        // The number of alignments, three, is passed as MenuListPopup's second argument.
        super(context, sAlignMap.length);
        ArrayList<CommonPopupModel> data = new ArrayList<>();
        for (int[] row : sAlignMap) {
            data.add(new CommonPopupModel(row[0], row[1], row[2]));
        }
        setData(data);
    }

    /** The icon of this alignment, or -1 when it is none of them. */
    public static int getToolbarResIdByAligh(int align) {
        for (int[] row : sAlignMap) {
            if (row[0] == align) {
                return row[1];
            }
        }
        return -1;
    }
}
