/*
 * Shows a grid of icon items built from CommonPopupModel entries and tracks one selected value.
 * The constructor puts a FuncAdapter into the RecyclerView with spanCount columns. A tap stores
 * the item's value as the adapter's current value, which rebinds every row so that convert selects
 * only rows with that value. It then passes the value and the icon resource to the listener.
 * setData replaces the items, and setSelectedValue moves the selection without notifying anyone.
 */
package com.belrozo.annotate.popup.menupopup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.annotate.popup.BaseToolbarPopup;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.widget.baseadapter.BaseQuickAdapter;
import us.zoom.androidlib.widget.baseadapter.BaseViewHolder;
import us.zoom.androidlib.widget.baseadapter.listener.OnItemClickListener;
import us.zoom.videomeetings.R;

public class MenuListPopup extends BaseToolbarPopup {

    /**
     * Holds both the items and the selected value; it is assigned in the constructor, before any
     * tap can reach onItemClick.
     */
    private final FuncAdapter mAdapter;

    private OnPopupFuncSelectedListener mListener;

    public MenuListPopup(Context context, int spanCount) {
        super(context);

        View view = getContentView();
        RecyclerView recyclerView = view.findViewById(R.id.rvList);
        mAdapter = new FuncAdapter(new ArrayList<>());
        // The position i indexes the adapter's list; a null entry is ignored and leaves the
        // selection and the listener untouched.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                CommonPopupModel commonPopupModel = mAdapter.getData().get(i);
                if (commonPopupModel == null) {
                    return;
                }
                mAdapter.setCurrentValue(commonPopupModel.getValue());
                if (mListener != null) {
                    mListener.onPopupFuncSelect(commonPopupModel.getValue(), commonPopupModel.getSrcResId());
                }
            }
        });
        if (recyclerView != null) {
            recyclerView.setAdapter(mAdapter);
            // spanCount sets the number of columns; for example, 4 columns lay out 8 items in two
            // rows.
            recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zm_whiteboard_menu_popup_common;
    }

    /**
     * Returns the last value set by a tap or by setSelectedValue, or -1 when neither has happened.
     */
    public int getSelectedValue() {
        if (mAdapter != null) {
            return mAdapter.getCurrentValue();
        }
        return -1;
    }

    private static class FuncAdapter extends BaseQuickAdapter<CommonPopupModel, BaseViewHolder> {

        /**
         * -1 stands for no selection; it matches no row unless a model has the value -1.
         */
        private int currentValue = -1;

        public FuncAdapter(List<CommonPopupModel> data) {
            super(R.layout.zm_whiteboard_menu_popup_common_item, data);
        }

        public int getCurrentValue() {
            return currentValue;
        }

        /**
         * notifyDataSetChanged rebinds all rows, so the old selection is cleared and the new one
         * shown in a single pass.
         */
        public void setCurrentValue(int currentValue) {
            this.currentValue = currentValue;
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, CommonPopupModel commonPopupModel) {
            ImageView imageView = baseViewHolder.itemView.findViewById(R.id.ivItem);
            if(imageView != null) {
                imageView.setImageResource(commonPopupModel.getSrcResId());
                imageView.setContentDescription(baseViewHolder.itemView.getContext().getString(commonPopupModel.getContentDesResId()));
            }
            baseViewHolder.itemView.setSelected(commonPopupModel.getValue() == currentValue);
        }
    }

    /**
     * The current value is kept across the swap, so any new item with the same value appears
     * selected.
     */
    public void setData(List<CommonPopupModel> models) {
        if (mAdapter != null) {
            mAdapter.setList(models);
        }
    }

    public void setListener(OnPopupFuncSelectedListener listener) {
        this.mListener = listener;
    }

    /**
     * Marks the value without calling the listener, for showing an existing choice.
     */
    public void setSelectedValue(int value) {
        if(mAdapter!=null) {
            mAdapter.setCurrentValue(value);
        }
    }


    public interface OnPopupFuncSelectedListener {

        void onPopupFuncSelect(int val, int srcResId);
    }

}
