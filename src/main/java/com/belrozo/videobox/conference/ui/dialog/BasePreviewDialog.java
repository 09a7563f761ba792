/*
 * onCreateView inflates the subclass's layout, finds the preview view and the status line, wires
 * the two join buttons, and then lets the subclass prepare the preview through initRenderView. The
 * protected methods let the subclass start the preview, set its rotation, report a
 * virtual-background download result and restart after a settings change. join turns my video on
 * or off through the default meeting instance's video object and closes the dialog. onDestroyView
 * stops and releases the preview and drops the views; every entry point checks for null, so calls
 * after that do nothing.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.scene.preview.ZmPreviewVideoView;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Before joining: my camera's preview, and the choice to join with my video on or off. The join flow starts the
 * preview; the dialog follows the camera's rotation and tells when a virtual background could not be downloaded.
 * Closing it gives the screen its free rotation back.
 */
public abstract class BasePreviewDialog extends ZMDialogFragment {
    /**
     * Shared with subclasses; null before onCreateView and after onDestroyView.
     */
    @Nullable
    protected ZmPreviewVideoView renderView;
    @Nullable
    private TextView statusText;

    protected abstract int getLayoutId();

    protected abstract String getDialogTag();

    /** Readies renderView for drawing. */
    protected abstract void initRenderView();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        renderView = view.findViewById(R.id.previewVideoView);
        statusText = view.findViewById(R.id.txtPreviewStatus);
        statusText.setVisibility(View.GONE);
        view.findViewById(R.id.btnJoinWithVideo).setOnClickListener(v -> join(true));
        view.findViewById(R.id.btnJoinWithoutVideo).setOnClickListener(v -> join(false));
        // Called last, so the subclass sees renderView already found.
        initRenderView();
        return view;
    }

    /** The camera preview starts (again, if it was stopped). */
    protected void startPreview() {
        // The isRunning check makes a second call a no-op instead of starting the preview twice.
        if (renderView != null && !renderView.isRunning()) {
            renderView.startRunning();
        }
    }

    protected void setVideoRotation(int rotation) {
        if (renderView != null) {
            renderView.setVideoRotation(rotation);
        }
    }

    /** errCode 0: the virtual background is ready; otherwise its download failed with this code. */
    protected void updateDownloadStatus(int errCode) {
        if (statusText == null) {
            return;
        }
        // 0 hides any earlier failure message; errCode 5, for example, shows the failure text
        // formatted with 5.
        if (errCode == 0) {
            statusText.setVisibility(View.GONE);
        } else {
            statusText.setText(getString(R.string.zm_msg_preview_vb_download_failed, errCode));
            statusText.setVisibility(View.VISIBLE);
        }
    }

    /** The video settings changed: a running preview restarts so it shows them. */
    protected void onSettingStatusChanged() {
        if (renderView != null && renderView.isRunning()) {
            // Restarts only a running preview, so a stopped preview stays stopped.
            renderView.stopRunning();
            renderView.startRunning();
        }
    }

    private void join(boolean withVideo) {
        VideoSessionMgr videoMgr = ConfInstManager.getInstance().getDefaultConfInst().getVideoObj();
        // Without a video object the choice is dropped, but the dialog still closes.
        if (videoMgr != null) {
            if (withVideo) {
                videoMgr.startMyVideo();
            } else {
                videoMgr.stopMyVideo();
            }
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        // The preview is stopped before it is released, and the field is nulled, so later entry
        // points skip it.
        if (renderView != null) {
            renderView.stopRunning();
            renderView.release();
            renderView = null;
        }
        statusText = null;
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Hands the orientation back to the system on every dismissal, whichever way the
            // dialog was closed.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
