/*
 * Shows the "more" menu of editing actions for annotations: copy, paste, duplicate, group, the
 * four z-order moves and delete. onClick routes each tap by view id. Most actions call the
 * matching method on the UI controller from the ZmAnnotationMgr singleton; group goes only to the
 * self listener, and delete goes to both. Every tap ends by dismissing the popup.
 * setCurrentGroupState and setMultiState change the group row's label and visibility.
 */
package com.belrozo.annotate.popup.menupopup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.annotate.popup.BaseToolbarPopup;

import us.zoom.videomeetings.R;

public class MenuMorePopup extends BaseToolbarPopup implements View.OnClickListener {

    private OnMorePopupListener mListener;

    /**
     * Receives the group toggle, which has no manager call here, and a second notice after delete.
     */
    private OnMorePopupSelfListener mPopupSelfListener;

    /**
     * Returns early with no click handlers if there is no content view; each row is registered
     * only if found, so a layout may leave rows out.
     */
    public MenuMorePopup(Context context) {
        super(context);

        View view = getContentView();
        if (null == view) {
            return;
        }
        View tvCopy = view.findViewById(R.id.tvCopy);
        if (tvCopy != null) {
            tvCopy.setOnClickListener(this);
        }
        View tvPaste = view.findViewById(R.id.tvPaste);
        if (tvPaste != null) {
            tvPaste.setOnClickListener(this);
        }

        View tvDullicate = view.findViewById(R.id.tvDullicate);
        if (tvDullicate != null) {
            tvDullicate.setOnClickListener(this);
        }

        View tvGroup = view.findViewById(R.id.tvGroup);
        if (tvGroup != null) {
            tvGroup.setOnClickListener(this);
        }

        View tvBringForward = view.findViewById(R.id.tvBringForward);
        if (tvBringForward != null) {
            tvBringForward.setOnClickListener(this);
        }

        View tvBringToFront = view.findViewById(R.id.tvBringToFront);
        if (tvBringToFront != null) {
            tvBringToFront.setOnClickListener(this);
        }

        View tvSendBackward = view.findViewById(R.id.tvSendBackward);
        if (tvSendBackward != null) {
            tvSendBackward.setOnClickListener(this);
        }

        View tvSendToBack = view.findViewById(R.id.tvSendToBack);
        if (tvSendToBack != null) {
            tvSendToBack.setOnClickListener(this);
        }

        View tvDelete = view.findViewById(R.id.tvDelete);
        if (tvDelete != null) {
            tvDelete.setOnClickListener(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zm_whiteboard_menu_popup_more;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The manager is fetched once per tap and null-checked in each branch; with no manager,
        // manager actions do nothing but the popup still closes.
        ZmAnnotationMgr mgr = ZmAnnotationMgr.getInstance();
        if (id == R.id.tvCopy) {
            if (mgr != null) {
                mgr.getAnnoUIControllerMgr().copy();
            }
        } else if (id == R.id.tvPaste) {
            if (mgr != null) {
                mgr.getAnnoUIControllerMgr().paste();
            }
        } else if (id == R.id.tvDullicate) {
            if (mgr != null) {
                mgr.getAnnoUIControllerMgr().duplicate();
            }
        } else if (id == R.id.tvGroup) {
            // Grouping goes only to the self listener; if none is set, the tap just closes the
            // menu.
            if (mPopupSelfListener != null) {
                mPopupSelfListener.onGroupChange();
            }
        } else if (id == R.id.tvBringForward) {
            if (mgr != null) {
                mgr.getAnnoUIControllerMgr().bringForward();
            }
        } else if (id == R.id.tvBringToFront) {
            if (mgr != null) {
                mgr.getAnnoUIControllerMgr().bringToFront();
            }
        } else if (id == R.id.tvSendBackward) {
            if (mgr != null) {
                mgr.getAnnoUIControllerMgr().sendBackward();
            }
        } else if (id == R.id.tvSendToBack) {
            if (mgr != null) {
                mgr.getAnnoUIControllerMgr().sendToBack();
            }
        } else if (id == R.id.tvDelete) {
            // The manager's delete runs first, and onDelete is called after it returns.
            if (mgr != null) {
                mgr.getAnnoUIControllerMgr().delete();
            }
            if (mPopupSelfListener != null) {
                mPopupSelfListener.onDelete();
            }
        }
        // Runs after every branch, including taps whose id matches none, so a single tap always
        // closes the menu.
        dismiss();
    }

    /**
     * true shows the ungroup label and false the group label; the row is looked up in the content
     * view on each call.
     */
    public void setCurrentGroupState(boolean state) {
        View view = getContentView();
        if(view != null) {
            TextView tvGroup = (TextView) view.findViewById(R.id.tvGroup);
            if (state) {
                tvGroup.setText(view.getContext().getString(R.string.zm_whiteboard_accessibility_ungroup_289013));
            } else {
                tvGroup.setText(view.getContext().getString(R.string.zm_whiteboard_accessibility_group_289013));
            }
        }
    }

    public void setListener(OnMorePopupListener listener) {
        this.mListener = listener;
    }

    /**
     * The group row is shown only when state is true; GONE, unlike INVISIBLE, removes it from the
     * layout, so the other rows close up.
     */
    public void setMultiState(boolean state) {
        View view = getContentView();
        if(view!=null) {
            View group = view.findViewById(R.id.tvGroup);
            if(group!=null) {
                if (state) {
                    group.setVisibility(View.VISIBLE);
                } else {
                    group.setVisibility(View.GONE);
                }
            }
        }

    }

    public void setPopupSelfListener(OnMorePopupSelfListener mPopupSelfListener) {
        this.mPopupSelfListener = mPopupSelfListener;
    }

    /**
     * Declares one callback for each manager action in the menu; grouping has none here.
     */
    public interface OnMorePopupListener {

        void onClickCopy();

        void onClickPaste();

        void onClickDuplicate();

        void onClickBringForward();

        void onClickBringToFront();

        void onClickSendBackward();

        void onClickSendToBack();

        void onClickDelete();
    }

    /**
     * onGroupChange fires for the group row, and onDelete fires after the delete action.
     */
    public interface OnMorePopupSelfListener {

        void onGroupChange();

        void onDelete();
    }

}
