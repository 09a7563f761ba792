/*
 * Base for annotation toolbars whose popup content may hold a More button and a Color button. A
 * click on either opens a lazily created popup anchored to that button. The More popup reports
 * delete and group toggling, and the Color popup reports a picked color. Subclasses supply the
 * color list, the column count, the current color and the handling of a pick. setShowColor keeps
 * the color icon and an open color popup in step with a chosen value.
 */
package com.belrozo.annotate.popup.menubar;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belrozo.annotate.popup.BaseToolbarPopup;
import com.belrozo.annotate.popup.PopupShowUtils;
import com.belrozo.annotate.popup.menupopup.CommonPopupModel;
import com.belrozo.annotate.popup.menupopup.MenuListPopup;
import com.belrozo.annotate.popup.menupopup.MenuMorePopup;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

public abstract class BaseMenuBar extends BaseToolbarPopup implements View.OnClickListener {

    /**
     * 更多选项面板
     */
    private MenuMorePopup mMorePopup;

    private MenuListPopup mColorPopup;


    protected final ImageView mIvMore;
    protected final ImageView mIvColor;

    /**
     * Optional; when null, a delete from the More popup only dismisses this bar.
     */
    private OnMenuBarListener mListener;
    public BaseMenuBar(Context context) {
        super(context);
        View view = getContentView();
        mIvMore = view.findViewById(R.id.ivMore);
        // Either button may be absent from a subclass layout, hence the null checks here and
        // wherever the icons are used.
        if (mIvMore != null) {
            mIvMore.setOnClickListener(this);
        }
        mIvColor = view.findViewById(R.id.ivColor);
        if (mIvColor != null) {
            mIvColor.setOnClickListener(this);
        }
    }


    /**
     * 获取菜单栏中颜色面板对应面板的颜色
     */
    protected abstract int getColorPopupShowColor();



    protected abstract void onColorPopupSelected(int value);


    /**
     * 获取菜单栏中颜色面板对应面板的颜色列表
     */
    protected abstract List<CommonPopupModel> getColorLists();


    /**
     * 颜色面板的列数
     */
    protected abstract int getColorPopupSpanCount();


    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        Context context = v.getContext();
        if (context == null) {
            return;
        }
        // Views are compared by identity with the two buttons; a click from any other view does
        // nothing here.
        if (v == mIvColor) {
            showColorPopup(context, mIvColor, getColorPopupShowColor());
        } else if (v == mIvMore) {
            showMorePopup(context, mIvMore);
        }

    }

    /**
     * 更多菜单面板
     */
    protected void showMorePopup(Context context, View anchorView) {
        if (mMorePopup == null) {
            mMorePopup = new MenuMorePopup(context);
        }
        // Multi and group state are refreshed on every show because the popup instance is reused.
        if (BaseMenuBar.this instanceof MultiMenuBar) {
            mMorePopup.setMultiState(true);
            mMorePopup.setCurrentGroupState(((MultiMenuBar) BaseMenuBar.this).isGroup());
        } else {
            mMorePopup.setMultiState(false);
            mMorePopup.setCurrentGroupState(false);
        }
        mMorePopup.setPopupSelfListener(new MenuMorePopup.OnMorePopupSelfListener() {
            @Override
            public void onDelete() {
                // The bar is dismissed before the listener is notified.
                dismiss();
                if (mListener != null) {
                    mListener.onDeleteClick();
                }
            }

            @Override
            public void onGroupChange() {
                if (BaseMenuBar.this instanceof MultiMenuBar) {
                    MultiMenuBar menuBar = (MultiMenuBar) BaseMenuBar.this;
                    menuBar.setGroupState(!menuBar.isGroup());
                    menuBar.performGroupChange();
                }
            }
        });
        // The anchor's top offset is passed as the padding that widens the anchor rectangle.
        PopupShowUtils.showBottomPopup(mMorePopup,
                context,
                anchorView,
                anchorView.getTop());
    }

    protected void showColorPopup(Context context, View anchorView, int showColor) {
        // The column count, color list and listener are set only on the first show, so later
        // changes to getColorLists or getColorPopupSpanCount do not reach an existing popup.
        if (mColorPopup == null) {
            mColorPopup = new MenuListPopup(context, getColorPopupSpanCount());
            List<CommonPopupModel> lists = new ArrayList<>();
            mColorPopup.setData(getColorLists());
            mColorPopup.setListener(new MenuListPopup.OnPopupFuncSelectedListener() {

                @Override
                public void onPopupFuncSelect(int actionId, int value) {
                    // The picked actionId is used as the color value, both for the icon and for
                    // the subclass callback.
                    setShowColor(actionId);
                    onColorPopupSelected(actionId);
                }
            });
        }
        mColorPopup.setSelectedValue(showColor);
        mColorPopup.showMenubarPopup(anchorView);
    }

    public void setListener(OnMenuBarListener listener) {
        mListener = listener;
    }

    public void setShowColor(int color) {
        int resId = -1;
        // The first model whose value equals the color supplies the icon; -1 marks no match and
        // leaves the icon unchanged.
        for (CommonPopupModel model : getColorLists()) {
            if (model.getValue() == color) {
                resId = model.getSrcResId();
                break;
            }
        }
        if (resId != -1) {
            if (mIvColor != null) {
                mIvColor.setImageResource(resId);
            }
        }
        // A closed popup is not updated here, because showColorPopup sets its selection before
        // each show.
        if (mColorPopup != null && mColorPopup.isShowing()) {
            mColorPopup.setSelectedValue(color);
        }
    }

    public interface OnMenuBarListener {
        void onDeleteClick();
    }
}
