/*
 * Lays out the whiteboard's bottom zoom bar with zoom-out, zoom-in and a percentage label. Each
 * click first tells the registered listener and then, when an annotation manager instance exists,
 * asks its UI controller to zoom out, zoom in or reset the scale. updateScale writes the current
 * percentage back into the label.
 */
package com.belrozo.annotate.whiteboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.belrozo.annotate.ZmAnnotationMgr;

import us.zoom.videomeetings.R;

public class ZmCloudWhiteBoardBottombar extends ConstraintLayout implements View.OnClickListener {

    private static final String TAG = "ZmCloudWhiteBoardBottombar";
    private int mPercentage = 100;
    private IBottomBarClickListenr mBottomBarClickListenr;
    private TextView tvPercentage;

    /**
     * All constructors chain to the four-argument one, so the layout is inflated once whichever
     * constructor the inflater uses.
     */
    public ZmCloudWhiteBoardBottombar(Context context) {
        this(context, null);
    }

    public ZmCloudWhiteBoardBottombar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZmCloudWhiteBoardBottombar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ZmCloudWhiteBoardBottombar(Context context, AttributeSet attrs,
                                      int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * With a null context nothing is inflated, tvPercentage stays null and no button gets a click
     * listener.
     */
    private void initView(Context context) {
        if (context == null) {
            return;
        }
        inflate(context, R.layout.zm_whiteboard_bottombar, this);

        setBackground(ContextCompat.getDrawable(context, R.drawable.zm_whiteboard_common_toolbar_bg));
        findViewById(R.id.zoomout).setOnClickListener(this);
        findViewById(R.id.zoomin).setOnClickListener(this);
        tvPercentage = findViewById(R.id.percentage);
        if (tvPercentage != null) {
            tvPercentage.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Without a listener the click is dropped entirely, so the engine is not zoomed either;
        // setOnBottombarClickListenr must be called first.
        if (mBottomBarClickListenr == null) {
            return;
        }
        ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();

        int id = v.getId();
        if (id == R.id.zoomout) {
            mBottomBarClickListenr.onZoomOutClicked();
            if (annotationMgr != null) {
                annotationMgr.getAnnoUIControllerMgr().zoomOut();
            }
        } else if (id == R.id.zoomin) {
            mBottomBarClickListenr.onZoomInClicked();
            if (annotationMgr != null) {
                annotationMgr.getAnnoUIControllerMgr().zoomIn();
            }
        } else if (id == R.id.percentage) {
            mBottomBarClickListenr.onResetClicked();
            if (annotationMgr != null) {
                annotationMgr.getAnnoUIControllerMgr().resetScale();
            }
        }
    }

    public void setOnBottombarClickListenr(IBottomBarClickListenr listener) {
        this.mBottomBarClickListenr = listener;
    }

    /**
     * Only margin-aware layout params are changed; setLayoutParams is called again so the parent
     * lays the bar out with the new margin.
     */
    public void updateBottomMargin(int bottomMargin) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams marginLayoutParams;
            marginLayoutParams = (MarginLayoutParams) lp;
            marginLayoutParams.bottomMargin = bottomMargin;
            setLayoutParams(lp);
        }
    }

    public void updateScale(int percentage) {
        this.mPercentage = percentage;
        if (tvPercentage != null) {
            // For example 150 is shown as 150%, because the doubled percent sign is a literal % in
            // String.format.
            tvPercentage.setText(String.format("%s%%", percentage));
        }
    }

    /**
     * Called before the annotation manager acts on each click, one method per button.
     */
    public interface IBottomBarClickListenr {
        void onZoomOutClicked();

        void onZoomInClicked();

        void onResetClicked();
    }
}
