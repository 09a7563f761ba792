/*
 * Shows cloud-document annotation with the same layout as ZmAnnoCloudView. It reads the bottom and
 * top control heights from the conference parameters view model instead of from the activity
 * class. It also exposes its inherited listener and view model, and a show method that only makes
 * the view visible.
 */
package com.belrozo.annotate.newannoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.annotate.ZmAnnoListener;
import com.belrozo.annotate.viewmodel.ZmAnnoViewModel;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.model.ConfParamsModel;
import com.belrozo.videobox.util.ActivityUtil;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

public class ZmNewAnnoCloudView extends ZmCmmAnnoCloudView {

    private static final String TAG = "ZmNewAnnoCloudView";

    /**
     * Returns the inherited listener field as it stands.
     */
    public ZmAnnoListener getAnnoListener() {
        return mAnnoListener;
    }

    /**
     * Looks up ConfParamsModel for the host activity by class name and returns its bottom control
     * height. It returns 0 when there is no activity or no model, and the top bar method below
     * follows the same steps for the top height.
     */
    @Override
    protected int getMeetingToolbarHeight() {
        ZMActivity activity = ActivityUtil.getActivity(this);
        if (activity != null) {
            ConfViewModelProvider confViewModelProvider = ConfViewModelProvider.getInstance();
            ConfParamsModel confParamsModel = (ConfParamsModel) confViewModelProvider.getViewModel(activity, ConfParamsModel.class.getName());
            if (confParamsModel != null) {
                return confParamsModel.getControlHeightModel().getBottomHeight();
            }
        }
        return 0;
    }

    @Override
    protected int getMeetingTopbarHeight() {
        ZMActivity activity = ActivityUtil.getActivity(this);
        if (activity != null) {
            ConfViewModelProvider confViewModelProvider = ConfViewModelProvider.getInstance();
            ConfParamsModel confParamsModel = (ConfParamsModel) confViewModelProvider.getViewModel(activity, ConfParamsModel.class.getName());
            if (confParamsModel != null) {
                return confParamsModel.getControlHeightModel().getTopHeight();
            }
        }
        return 0;
    }

    @Nullable
    @Override
    protected View getView(@NonNull Context context) {
        return LayoutInflater.from(context).inflate(R.layout.zm_share_annotation_view, null, false);
    }

    public ZmNewAnnoCloudView(Context context) {
        super(context);
    }

    public ZmNewAnnoCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmNewAnnoCloudView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only sets visibility. Unlike ZmAnnoCloudView, it neither prepares the document view nor
     * refreshes the toolbar.
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    public ZmAnnoViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Left empty, so PiP mode changes have no effect on this view.
     */
    @Override
    public void setPipMode(boolean isPIPMode) {
    }
}
