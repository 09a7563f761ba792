package com.belrozo.videobox;

import android.os.Bundle;

import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The home screen: one entry for each area of the program.
 */
public class IMActivity extends ZMActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_imactivity);
        findViewById(R.id.btnNewMeeting).setOnClickListener(v -> startNewMeeting());
    }

    /** Asks the engine for a new meeting with me as its host, then opens the meeting screen. */
    private void startNewMeeting() {
        ConfInstManager.getInstance().getDefaultConfInst().startConference(
                getString(R.string.zm_lbl_new_meeting_topic), getString(R.string.zm_lbl_my_name));
        ConfHelper.startConfActivity(this, 0);
    }
}
