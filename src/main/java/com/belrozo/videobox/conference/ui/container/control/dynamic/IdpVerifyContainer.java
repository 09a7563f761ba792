/*
 * Renders the idp verify panel in one of three states, read from ConfDataHelper's panel mode, and
 * turns button taps into an authentication request. Mode 1 shows the authenticate prompt, 2 a
 * success notice with no button, and 3 a failure with retry. Any other mode, a missing view, or
 * mode 1 without needIdpVerify closes the panel through callback.showLayout. Either button closes
 * the panel and resets the mode to 0.
 */
package com.belrozo.videobox.conference.ui.container.control.dynamic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.proguard.ContainerCallback;
import us.zoom.videomeetings.R;

public class IdpVerifyContainer extends BaseDynamicContainer
        implements View.OnClickListener {

    private TextView infoText;
    private Button okButton;
    private View closeView;

    public IdpVerifyContainer(ContainerCallback callback) {
        super(callback);
    }

    @Override
    protected String getLogTag() {
        return "ZmDynamicLegalTranscriptContainer";
    }

    @Override
    public void bindView(ViewGroup v) {
        super.bindView(v);
        if (getActivity() == null) {
            ZmExceptionDumpUtils.throwNullPointException("init");
            return;
        }
        infoText = v.findViewById(R.id.txtInfo);
        okButton = v.findViewById(R.id.btnOK);
        if (okButton != null) {
            okButton.setOnClickListener(this);
        }
        closeView = v.findViewById(R.id.btnClose);
        if (closeView != null) {
            closeView.setOnClickListener(this);
        }

        refreshView();
    }

    @Override
    public void refreshView() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // If any child view is missing, the panel is closed instead of being rendered partly.
        if (infoText == null || okButton == null || closeView == null) {
            callback.showLayout(R.layout.zm_dynamic_idp_verify_panel);
        } else {
            int panelMode = ConfDataHelper.getInstance().getIdpVerifyPanelMode();
            String meetingTopic = MeetingUtil.getIdpVerifyName();
            if (panelMode == 1) {
                // Mode 1 is checked again against needIdpVerify, so the prompt is not shown once
                // verification is no longer needed.
                if (!MeetingUtil.needIdpVerify()) {
                    callback.showLayout(R.layout.zm_dynamic_idp_verify_panel);
                    return;
                }
                infoText.setText(activity.getResources().getString(R.string.zm_idp_verify_info_auth_291884, meetingTopic));
                okButton.setText(activity.getResources().getString(R.string.zm_btn_authenticate_291884));
                okButton.setVisibility(View.VISIBLE);
            } else if (panelMode == 2) {
                infoText.setText(activity.getResources().getString(R.string.zm_idp_verify_info_auth_success_291884, meetingTopic));
                okButton.setVisibility(View.GONE);
            } else if (panelMode == 3) {
                infoText.setText(activity.getResources().getString(R.string.zm_idp_verify_info_auth_fail_291884, meetingTopic));
                okButton.setText(activity.getResources().getString(R.string.zm_btn_retry));
                okButton.setVisibility(View.VISIBLE);
            } else {
                callback.showLayout(R.layout.zm_dynamic_idp_verify_panel);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (getActivity() == null) {
            return;
        }
        if (v == closeView) {
            resetIdpVerifyMode();
        } else if (v == okButton) {
            int panelMode = ConfDataHelper.getInstance().getIdpVerifyPanelMode();
            // Only the prompt and retry states send authenticateMyIdp. In the success state, the
            // button is GONE.
            if (panelMode == 1 || panelMode == 3) {
                ConfInstManager.getInstance().getConfInst().authenticateMyIdp();
            }
            resetIdpVerifyMode();
        }
    }

    /**
     * Resetting the mode to 0 makes refreshIdpVerifyPanel keep the panel hidden until CONF_READY
     * or a verify result sets another mode.
     */
    private void resetIdpVerifyMode() {
        callback.showLayout(R.layout.zm_dynamic_idp_verify_panel);
        ConfDataHelper.getInstance().setIdpVerifyPanelMode(0);
    }

}
