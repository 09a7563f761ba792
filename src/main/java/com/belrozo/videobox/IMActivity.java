/*
 * Home screen that wires three buttons. One starts a new meeting at once, one opens the chat list
 * through SimpleActivity, and one opens the schedule dialog. As the schedule listener, it shows
 * the topic of a newly scheduled meeting in a label.
 */
package com.belrozo.videobox;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.fragment.tablet.home.TabletHomeScheduleListener;
import com.belrozo.videobox.fragment.tablet.schedule.TabletScheduleMeetingDialog;
import com.belrozo.videobox.view.ScheduledMeetingItem;
import com.belrozo.videobox.view.mm.MMChatsListFragment;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.internal.MeetingDisclaimerManager;
import us.zoom.videomeetings.R;

/**
 * The home screen: one entry for each area of the program.
 */
public class IMActivity extends ZMActivity implements TabletHomeScheduleListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_imactivity);
        findViewById(R.id.btnNewMeeting).setOnClickListener(v -> startNewMeeting());
        findViewById(R.id.btnChats).setOnClickListener(
                v -> SimpleActivity.show(this, MMChatsListFragment.class.getName(), null));
        findViewById(R.id.btnScheduleMeeting).setOnClickListener(
                v -> TabletScheduleMeetingDialog.show(getSupportFragmentManager(), null, false));
    }

    @Override
    public void onMeetingScheduled(@NonNull ScheduledMeetingItem meetingItem) {
        // Each call overwrites the label, so only the latest scheduled topic shows; the label is
        // made visible on the first one.
        TextView txtScheduledMeeting = findViewById(R.id.txtScheduledMeeting);
        txtScheduledMeeting.setText(getString(R.string.zm_lbl_meeting_scheduled, meetingItem.getTopic()));
        txtScheduledMeeting.setVisibility(View.VISIBLE);
    }

    /** Asks the engine for a new meeting with me as its host, then opens the meeting screen. */
    private void startNewMeeting() {
        // The topic and my display name are fixed resource strings, not user input.
        ConfInstManager.getInstance().getDefaultConfInst().startConference(
                getString(R.string.zm_lbl_new_meeting_topic), getString(R.string.zm_lbl_my_name));
        // The conference screen unregisters it in onBeforeEndConf.
        MeetingDisclaimerManager.getInstance().register();
        // Passes 0, as JoinByURLActivity does.
        ConfHelper.startConfActivity(this, 0);
    }
}
