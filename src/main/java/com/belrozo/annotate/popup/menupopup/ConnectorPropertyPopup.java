/*
 * Lets the user pick a connector's thickness (thin or thick) and line style (solid or dashed) from
 * four icons. A tap first updates the selected state of that icon's pair through setThickness or
 * setLineType, then reports the matching constant to the listener. Callers can call those setters
 * directly to show the current state without firing the listener. Thickness and line type are
 * independent pairs, and each pair has at most one icon selected.
 */
package com.belrozo.annotate.popup.menupopup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belrozo.annotate.popup.BaseToolbarPopup;

import us.zoom.videomeetings.R;

public class ConnectorPropertyPopup extends BaseToolbarPopup implements View.OnClickListener {

    /**
     * Thickness codes used by setThickness and onThicknessChange; THIN and SOLID_LINE are both 0,
     * so a thickness code must never be passed as a line type.
     */
    public static final int THIN = 0;
    public static final int THICK = 1;

    /**
     * Line-type codes used by setLineType and onLineTypeChange.
     */
    public static final int SOLID_LINE = 0;
    public static final int DASHED_LINE = 1;

    private ImageView mIvThin;

    private ImageView mIvThick;

    private ImageView mIvSolid;

    private ImageView mIvDashed;

    private OnConnectorPropertyChangeListener mListener;

    /**
     * Each lookup is null-checked, so a layout can lack any of the four icons; with no content
     * view, all four fields stay null and both setters do nothing.
     */
    public ConnectorPropertyPopup(Context context) {
        super(context);

        View view = getContentView();
        if (view == null) {
            return;
        }
        mIvThin = view.findViewById(R.id.ivThin);
        if (mIvThin != null) {
            mIvThin.setOnClickListener(this);
        }
        mIvThick = view.findViewById(R.id.ivThick);
        if (mIvThick != null) {
            mIvThick.setOnClickListener(this);
        }

        mIvSolid = view.findViewById(R.id.ivSolid);
        if (mIvSolid != null) {
            mIvSolid.setOnClickListener(this);
        }

        mIvDashed = view.findViewById(R.id.ivDashed);
        if (mIvDashed != null) {
            mIvDashed.setOnClickListener(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zm_whiteboard_menu_popup_connector_property;
    }

    @Override
    public void onClick(View view) {
        // Each branch updates the icons before notifying, so the selection changes on screen even
        // when no listener is set.
        if (view.getId() == R.id.ivThin) {
            setThickness(THIN);
            if (mListener != null) {
                mListener.onThicknessChange(THIN);
            }
        } else if (view.getId() == R.id.ivThick) {
            setThickness(THICK);
            if (mListener != null) {
                mListener.onThicknessChange(THICK);
            }
        } else if (view.getId() == R.id.ivSolid) {
            setLineType(SOLID_LINE);
            if (mListener != null) {
                mListener.onLineTypeChange(SOLID_LINE);
            }
        } else if (view.getId() == R.id.ivDashed) {
            setLineType(DASHED_LINE);
            if (mListener != null) {
                mListener.onLineTypeChange(DASHED_LINE);
            }
        }
    }

    /**
     * Selects the solid or dashed icon and clears the other; any value other than the two
     * constants clears both, and the listener is not called.
     */
    public void setLineType(int lineType) {
        if (mIvSolid != null) {
            mIvSolid.setSelected(lineType == SOLID_LINE);
        }
        if (mIvDashed != null) {
            mIvDashed.setSelected(lineType == DASHED_LINE);
        }
    }

    public void setListener(OnConnectorPropertyChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * For example, setThickness(THICK) selects ivThick and deselects ivThin; like setLineType, it
     * never calls the listener.
     */
    public void setThickness(int thickness) {
        if (mIvThin != null) {
            mIvThin.setSelected(thickness == THIN);
        }
        if (mIvThick != null) {
            mIvThick.setSelected(thickness == THICK);
        }
    }


    /**
     * Called only from onClick, after the icons are updated, with one of the constants above.
     */
    public interface OnConnectorPropertyChangeListener {
        void onThicknessChange(int thickness);

        void onLineTypeChange(int lineType);
    }

}
