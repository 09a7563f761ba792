package com.belrozo.videobox.conference.ui.container.leave;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.module.ConfStatusMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.proguard.LeaveMeetingUiInfo;
import us.zoom.proguard.LeaveTipMsgInfo;
import us.zoom.videomeetings.R;

/**
 * The leave panel of the meeting screen: Leave meeting, End meeting for all (when I may end it) and Cancel. It
 * builds its own views inside the parent it is given and stays hidden until it is asked to show.
 */
public class ZmLeaveContainer {
    @Nullable
    private View panel;
    @Nullable
    private Button leaveButton;
    @Nullable
    private Button endButton;
    @Nullable
    private Button cancelButton;
    @Nullable
    private TextView tipText;

    /** Adds the (hidden) panel to the parent. */
    public void init(@NonNull ViewGroup parent) {
        panel = LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_leave_container, parent, false);
        parent.addView(panel);
        leaveButton = panel.findViewById(R.id.btnLeaveMeeting);
        endButton = panel.findViewById(R.id.btnEndMeeting);
        cancelButton = panel.findViewById(R.id.btnCancelLeave);
        tipText = panel.findViewById(R.id.txtLeaveTip);
        leaveButton.setOnClickListener(v -> {
            hideLeaveMeeting();
            ConfStatusMgr.getInstance().leaveConfByType(0);
        });
        endButton.setOnClickListener(v -> {
            hideLeaveMeeting();
            ConfInstManager.getInstance().getDefaultConfInst().endConference();
        });
        cancelButton.setOnClickListener(v -> hideLeaveMeeting());
        panel.setVisibility(View.GONE);
    }

    /** Opens the panel with what it offers this time; Cancel is back and any earlier note is gone. */
    public void showLeaveMeetingUI(@NonNull LeaveMeetingUiInfo info) {
        if (panel == null || endButton == null || cancelButton == null || tipText == null) {
            return;
        }
        endButton.setVisibility(info.isEndMeetingAllowed() ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.GONE);
        panel.setVisibility(View.VISIBLE);
    }

    /** Leaving can no longer be called off: Cancel goes and the note says why. */
    public void hideCancelButton(@NonNull LeaveTipMsgInfo info) {
        if (cancelButton == null || tipText == null) {
            return;
        }
        cancelButton.setVisibility(View.GONE);
        String message = info.getMessage();
        tipText.setText(message);
        tipText.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void hideLeaveMeeting() {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }
}
