/*
 * Lists text sizes in a single column; each row shows a SizePopupModel's label and holds an int
 * value. It follows the same flow as the icon grid: a tap stores the value as the adapter's
 * current value and rebinds, so only rows with that value appear selected. It then passes the
 * value and label to the listener. setData supplies the sizes, and setSelectedValue marks the
 * current size without notifying anyone.
 */
package com.belrozo.annotate.popup.menupopup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.annotate.popup.BaseToolbarPopup;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.widget.baseadapter.BaseQuickAdapter;
import us.zoom.androidlib.widget.baseadapter.BaseViewHolder;
import us.zoom.androidlib.widget.baseadapter.listener.OnItemClickListener;
import us.zoom.videomeetings.R;

public class MenuTextSizePopup extends BaseToolbarPopup {

    private final FuncAdapter mAdapter;

    private OnPopupFuncSelectedListener mListener;

    public MenuTextSizePopup(Context context) {
        super(context);

        View view = getContentView();
        RecyclerView recyclerView = view.findViewById(R.id.rvList);
        // The adapter starts with an empty list; no rows appear until setData.
        mAdapter = new FuncAdapter(context);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                // The position i indexes the adapter's list; a null entry is ignored and leaves
                // the selection unchanged.
                SizePopupModel commonPopupModel = (SizePopupModel) mAdapter.getData().get(i);
                if (commonPopupModel == null) {
                    return;
                }
                mAdapter.setCurrentValue(commonPopupModel.getValue());
                if (mListener != null) {
                    mListener.onPopupFuncSelect(commonPopupModel.getValue(), commonPopupModel.getShow());
                }
            }
        });
        if (recyclerView != null) {
            recyclerView.setAdapter(mAdapter);
            // One column, so the sizes stack vertically.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zm_whiteboard_menu_popup_common;
    }

    private static class FuncAdapter extends BaseQuickAdapter<SizePopupModel, BaseViewHolder> {

        /**
         * -1 stands for no selection; it matches no row unless a model has the value -1.
         */
        private int currentValue = -1;

        public FuncAdapter(Context context) {
            super(R.layout.zm_whiteboard_menu_popup_textsize_item, new ArrayList<>());
        }

        public int getCurrentValue() {
            return currentValue;
        }

        /**
         * Rebinds every row so the previously selected size is cleared in the same pass.
         */
        public void setCurrentValue(int currentValue) {
            this.currentValue = currentValue;
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, SizePopupModel model) {
            // Selection is matched by value; for example, with current value 24, the row whose
            // model value is 24 is selected and all others are cleared.
            baseViewHolder.itemView.setSelected(model.getValue() == currentValue);
            TextView tvItem = baseViewHolder.itemView.findViewById(R.id.tvItem);
            if (tvItem != null) {
                // String.valueOf returns the label itself, or the text "null" when the label is
                // null.
                tvItem.setText(String.valueOf(model.getShow()));
            }
        }
    }

    public void setData(List<SizePopupModel> models) {
        if (mAdapter != null) {
            mAdapter.setList(models);
        }
    }

    public void setListener(OnPopupFuncSelectedListener listener) {
        this.mListener = listener;
    }

    /**
     * The Integer is unboxed when passed to setCurrentValue(int), so a null argument throws
     * NullPointerException.
     */
    public void setSelectedValue(Integer value) {
        if(mAdapter!=null) {
            mAdapter.setCurrentValue(value);
        }
    }

    public interface OnPopupFuncSelectedListener {

        /**
         * val is the tapped model's value and showContent its label.
         */
        void onPopupFuncSelect(Integer val, String showContent);

    }

    /**
     * Pairs a size value, which drives selection, with the label shown in the row; both are fixed
     * at construction.
     */
    public static class SizePopupModel {
        private final String show;
        private final int value;

        public SizePopupModel(int value, String show) {
            this.show = show;
            this.value = value;
        }

        public String getShow() {
            return show;
        }

        public int getValue() {
            return value;
        }
    }

}
