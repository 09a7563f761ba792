package com.belrozo.videobox;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.videomeetings.R;

/**
 * The meeting screen on phones: the meeting's topic and me in it.
 */
public class ConfActivityNormal extends ConfActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_conf_activity_normal);
        IDefaultConfContext confContext = ConfInstManager.getInstance().getConfContext();
        CmmUser myself = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        ((TextView) findViewById(R.id.txtMeetingTopic)).setText(confContext == null ? "" : confContext.getMeetingTopic());
        ((TextView) findViewById(R.id.txtMyself)).setText(myself == null ? ""
                : getString(myself.isHost() ? R.string.zm_lbl_myself_host : R.string.zm_lbl_myself, myself.getScreenName()));
    }

    /** The meeting ended: the screen closes. */
    public void onBeforeEndConf() {
        finish();
    }
}
