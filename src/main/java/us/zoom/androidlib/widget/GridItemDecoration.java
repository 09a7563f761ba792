/*
 * Spaces a grid's cells by item offsets and paints the gaps in one colour. RecyclerView calls
 * getItemOffsets for each item to reserve a right gap, except in the last column. It also reserves
 * a bottom gap, except in the last row unless showLastLine is set. onDraw then fills those gaps
 * beside each visible child. Instances come only from the Builder, which turns colour and
 * dimension resources into values.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of a colour between the cells of a grid: a horizontal gap between columns and a vertical one between
 * rows, and below the last row when asked.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpan;
    private final int verticalSpan;
    private final boolean showLastLine;
    @NonNull
    private final Paint paint = new Paint();

    private GridItemDecoration(int color, int horizontalSpan, int verticalSpan, boolean showLastLine) {
        this.horizontalSpan = horizontalSpan;
        this.verticalSpan = verticalSpan;
        this.showLastLine = showLastLine;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A layout manager that is not a GridLayoutManager counts as one column, so every item is
        // in the last column and gets no right gap.
        int spanCount = spanCount(parent);
        int count = state.getItemCount();
        boolean lastColumn = (position + 1) % spanCount == 0;
        // The last row holds count % spanCount items, or a full spanCount when that is 0. With 7
        // items and 3 columns it starts at position 6; with 6 items it starts at position 3.
        boolean lastRow = position >= count - (count % spanCount == 0 ? spanCount : count % spanCount);
        outRect.set(0, 0, lastColumn ? 0 : horizontalSpan, lastRow && !showLastLine ? 0 : verticalSpan);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip runs down to bottom plus verticalSpan, so it also fills the corner
            // where a right gap meets a bottom gap.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + horizontalSpan, child.getBottom() + verticalSpan, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + verticalSpan, paint);
        }
    }

    private static int spanCount(@NonNull RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    public static class Builder {
        @NonNull
        private final Context context;
        private int color;
        /**
         * Unset spans stay 0 pixels, giving no gap on that axis.
         */
        private int horizontalSpan;
        private int verticalSpan;
        private boolean showLastLine;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder setColorResource(@ColorRes int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setHorizontalSpan(@DimenRes int dimenRes) {
            // getDimensionPixelSize rounds the dimension to whole pixels and gives at least 1 for
            // a non-zero size.
            horizontalSpan = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setVerticalSpan(@DimenRes int dimenRes) {
            verticalSpan = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setShowLastLine(boolean showLastLine) {
            this.showLastLine = showLastLine;
            return this;
        }

        @NonNull
        public GridItemDecoration build() {
            return new GridItemDecoration(color, horizontalSpan, verticalSpan, showLastLine);
        }
    }
}
