/*
 * Drives a silent-mode screen whose only action is leaving. bindViews must run first: it finds the
 * leave button, centre container, meeting number and topic texts and top bar, and hooks the leave
 * tip helper onto the silent-mode tip layer. Leave clicks and state changes both go through that
 * one shared helper. updateUI refreshes the centre controls and the topic, and window insets pad
 * the top bar.
 */
package com.belrozo.videobox.conference.ui.container.state.silent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.ui.container.control.ContainerControl;
import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer;
import com.belrozo.videobox.utils.meeting.MeetingUtil;
import com.belrozo.videobox.view.panel.LeaveMeetingType;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.proguard.BaseStateContainer;
import us.zoom.proguard.InsetsInfo;
import us.zoom.videomeetings.R;

public class NoHostStateContainer extends BaseStateContainer implements View.OnClickListener {
    private View leaveButton = null;
    private ViewGroup centerContainer = null;
    private TextView meetingNumberText = null;
    private TextView meetingTopicText = null;
    private View topBar = null;

    private ContainerControl containerControl = new ContainerControl();

    @Override
    public void bindViews(@NonNull ViewGroup root) {
        super.bindViews(root);
        // Registers the flow as a normal meeting leave at high priority; onClick and
        // onStateChanged both depend on this having run.
        this.leaveTipHelper.init(root,
                LeaveMeetingType.NORMAL_MEETING_LEAVE,
                ZmLeaveContainer.Priority.HIGH, this.getLogTag(), R.id.tipLayerForSilentMode);
        this.leaveButton = root.findViewById(R.id.btnLeave);
        this.centerContainer = root.findViewById(R.id.center);
        // The same control is later refreshed by updateUI and released by onDestroy.
        this.containerControl.init(centerContainer);
        this.meetingNumberText = root.findViewById(R.id.txtMeetingNumber);
        this.meetingTopicText = root.findViewById(R.id.txtMeetingTopic);
        this.topBar = root.findViewById(R.id.topbar);

        if (this.leaveButton != null) {
            this.leaveButton.setOnClickListener(this);
        }
    }

    @Override
    public void onStateChanged(int newState) {
        // Computed before the super call, so the test is against the state held on entry. The
        // helper is toggled only on a real change, and is active only for state 0.
        boolean stateChanged = newState != this.getCurrentState();
        super.onStateChanged(newState);
        if (stateChanged) {
            this.leaveTipHelper.setActive(newState == 0);
        }
    }

    @MainThread
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.containerControl.release();
    }

    @Override
    public void updateUI() {
        ZMLog.e(getLogTag(), "updateUI");
        // With an activity attached, the control refreshes the centre views with both flags false
        // and the number text is left alone. Only without an activity is that text cleared.
        if (this.getZmActivity() != null) {
            this.containerControl.refresh(false, false);
        } else if (this.meetingNumberText != null) {
            this.meetingNumberText.setText("");
        }
        // The topic is set whether or not an activity is attached.
        if (this.meetingTopicText != null) {
            this.meetingTopicText.setText(MeetingUtil.getMeetingTopic());
        }
    }

    @Override
    public void onClick(View view) {
        if (view == this.leaveButton) {
            this.leaveTipHelper.onClickLeave();
        }
    }

    @Override
    public void onWindowInsetsChanged(@NonNull InsetsInfo insets) {
        super.onWindowInsetsChanged(insets);
        // The top bar takes all four inset sides as padding, but only while base padding is
        // enabled and the bar was found.
        if (!this.paddingEnabled) {
            return;
        }
        if (this.topBar == null) {
            return;
        }
        this.topBar.setPadding(insets.getLeft(), insets.getTop(), insets.getRight(), insets.getBottom());
    }

    @NonNull
    @Override
    protected String getLogTag() {
        return "ZmNoHostStateContainer";
    }
}
