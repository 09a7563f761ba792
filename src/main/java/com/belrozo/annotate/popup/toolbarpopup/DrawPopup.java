/*
 * Drives the free-hand drawing popup. Two static tables map the pen tools and the thickness levels
 * to their view ids. The constructor attaches this popup as the click listener of every listed
 * view. A click marks the matching view as selected, records the choice in lastPenMode or
 * lastPenThickness, and then tells the listener. setPenMode and setPenThickness update the marks
 * without notifying anyone, so outside state can be shown without a callback coming back.
 */
package com.belrozo.annotate.popup.toolbarpopup;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.annotate.enums.AnnoToolType;
import com.belrozo.annotate.popup.BaseToolbarPopup;

import us.zoom.videomeetings.R;

/**
 * The free-hand drawing menu: pen or highlighter, and the thickness (1 thin, 2 medium, 3 thick). The last
 * choices are kept (-1 before any).
 */
public class DrawPopup extends BaseToolbarPopup implements View.OnClickListener {
    /**
     * These values are enum ordinals, so reordering AnnoToolType changes them and every table row
     * built on them.
     */
    public static final int PEN = AnnoToolType.ANNO_TOOL_TYPE_PEN.ordinal();
    public static final int HIGHLIGHTER = AnnoToolType.ANNO_TOOL_TYPE_HIGHLIGHTER.ordinal();

    public interface OnDrawPopupListener {
        void onDrawPenChange(int mode);

        void onDrawThinnessChange(int thickness);
    }

    /**
     * Each row is {tool ordinal, view id in the layout, toolbar icon}.
     */
    private static final int[][] sPenMap = {
            {PEN, R.id.ivDrawPen, R.drawable.zm_whiteboard_toolbar_pen},
            {HIGHLIGHTER, R.id.ivDrawHighlighter, R.drawable.zm_whiteboard_toolbar_highlighter}
    };
    /**
     * Each row is {thickness level, view id in the layout}.
     */
    private static final int[][] sThicknessMap = {
            {1, R.id.ivDrawThin},
            {2, R.id.ivDrawMedium},
            {3, R.id.ivDrawThick}
    };

    @Nullable
    private OnDrawPopupListener listener;
    /**
     * -1 means no choice yet. Both fields change only through setPenMode and setPenThickness,
     * including the calls made on a click.
     */
    private int lastPenMode = -1;
    private int lastPenThickness = -1;

    public DrawPopup(@NonNull Context context) {
        super(context);
        for (int[] row : sPenMap) {
            // findViewById runs on the freshly inflated content. If the layout lacks any listed
            // id, this throws a NullPointerException.
            getContentView().findViewById(row[1]).setOnClickListener(this);
        }
        for (int[] row : sThicknessMap) {
            getContentView().findViewById(row[1]).setOnClickListener(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zm_whiteboard_popup_draw;
    }

    public void setListener(@Nullable OnDrawPopupListener listener) {
        this.listener = listener;
    }

    public int getLastPenMode() {
        return lastPenMode;
    }

    public int getLastPenThickness() {
        return lastPenThickness;
    }

    /** The toolbar's icon for this pen tool, or -1 when it is not one. */
    public static int getToolbarResIdByPenType(int type) {
        for (int[] row : sPenMap) {
            if (row[0] == type) {
                return row[2];
            }
        }
        return -1;
    }

    /** Marks this pen tool as chosen. */
    public void setPenMode(int mode) {
        // The mode is recorded even when it matches no row. In that case, for example with -1,
        // every pen view is deselected.
        lastPenMode = mode;
        for (int[] row : sPenMap) {
            getContentView().findViewById(row[1]).setSelected(row[0] == mode);
        }
    }

    /** Marks this thickness as chosen. */
    public void setPenThickness(int thickness) {
        // Selection is exclusive: only the row equal to thickness stays selected. A value outside
        // 1 to 3 clears all three.
        lastPenThickness = thickness;
        for (int[] row : sThicknessMap) {
            getContentView().findViewById(row[1]).setSelected(row[0] == thickness);
        }
    }

    @Override
    public void onClick(View v) {
        // The pen table is searched before the thickness table, and the return after a match
        // handles each click once. For example, a tap on ivDrawMedium calls setPenThickness(2) and
        // then onDrawThinnessChange(2). With no listener, the state still updates.
        for (int[] row : sPenMap) {
            if (v.getId() == row[1]) {
                setPenMode(row[0]);
                if (listener != null) {
                    listener.onDrawPenChange(row[0]);
                }
                return;
            }
        }
        for (int[] row : sThicknessMap) {
            if (v.getId() == row[1]) {
                setPenThickness(row[0]);
                if (listener != null) {
                    listener.onDrawThinnessChange(row[0]);
                }
                return;
            }
        }
    }
}
