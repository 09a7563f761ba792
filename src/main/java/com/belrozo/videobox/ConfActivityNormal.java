package com.belrozo.videobox;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.container.leave.LeaveContainerMgr;
import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer;
import com.belrozo.videobox.conference.ui.proxy.ZmConfUIProxyGroup;

import us.zoom.videomeetings.R;

/**
 * The meeting screen on phones: the meeting's topic and me in it, the leave panel, and the UI proxies that react
 * to its view model's live data.
 */
public class ConfActivityNormal extends ConfActivity {
    private final ZmConfUIProxyGroup uiProxies = new ZmConfUIProxyGroup();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_conf_activity_normal);
        IDefaultConfContext confContext = ConfInstManager.getInstance().getConfContext();
        CmmUser myself = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        ((TextView) findViewById(R.id.txtMeetingTopic)).setText(confContext == null ? "" : confContext.getMeetingTopic());
        ((TextView) findViewById(R.id.txtMyself)).setText(myself == null ? ""
                : getString(myself.isHost() ? R.string.zm_lbl_myself_host : R.string.zm_lbl_myself, myself.getScreenName()));
        ZmLeaveContainer leaveContainer = new ZmLeaveContainer();
        leaveContainer.init((ViewGroup) findViewById(android.R.id.content));
        LeaveContainerMgr.getInstance().setLeaveContainer(leaveContainer);
        uiProxies.attach(this);
    }

    @Override
    protected void onDestroy() {
        uiProxies.detach();
        LeaveContainerMgr.getInstance().setLeaveContainer(null);
        super.onDestroy();
    }

    /** The meeting ended: the screen closes. */
    public void onBeforeEndConf() {
        finish();
    }
}
