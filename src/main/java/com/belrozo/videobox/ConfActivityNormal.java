/*
 * Phone meeting screen. It builds its layout, fills the topic and my own label from the conference
 * instance, and hands parts of the view tree to containers it owns for its whole life. Lifecycle
 * and input events flow on to those containers: results, permission replies, keys, touches,
 * configuration and picture-in-picture changes. onDestroy tears them down and clears the shared
 * leave container before the base class unregisters the screen. Toolbar heights are read from the
 * shared params view model.
 */
package com.belrozo.videobox;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.container.control.ZmMeetingControlContainer;
import com.belrozo.videobox.conference.ui.container.control.dynamic.DynamicControlContainers;
import com.belrozo.videobox.conference.ui.container.leave.LeaveContainerMgr;
import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer;
import com.belrozo.videobox.conference.ui.container.scene.ZmVideoSceneContainer;
import com.belrozo.videobox.conference.ui.container.state.silent.ZmSilentModeContainer;
import com.belrozo.videobox.conference.ui.fragment.main.ConfThumbnailFragment;
import com.belrozo.videobox.conference.ui.proxy.ZmConfUIProxyGroup;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.model.ConfParamsModel;

import us.zoom.internal.MeetingDisclaimerManager;
import us.zoom.internal.MiniMeetingWindow;
import us.zoom.proguard.ControlHeightModel;
import us.zoom.videomeetings.R;

/**
 * The meeting screen on phones: the video scene, the meeting's topic and me in it, the toolbar, the dynamic panels,
 * the silent-mode screens and the leave panel, and the UI proxies that react to its view model's live data.
 */
public class ConfActivityNormal extends ConfActivity {
    /**
     * These objects live exactly as long as this activity: each is attached or bound in onCreate
     * and released in onDestroy.
     */
    private final ZmConfUIProxyGroup uiProxies = new ZmConfUIProxyGroup();
    private final ZmMeetingControlContainer controlContainer = new ZmMeetingControlContainer();
    private final DynamicControlContainers dynamicContainers = new DynamicControlContainers();
    private final ZmSilentModeContainer silentModeContainer = new ZmSilentModeContainer();
    private final ZmVideoSceneContainer videoSceneContainer = new ZmVideoSceneContainer();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already registered the screen; the layout must be set before any
        // findViewById below, since they all look in it.
        setContentView(R.layout.zm_conf_activity_normal);
        // The conference context and myself may each be null; their labels then show empty text. A
        // host gets the host label, with the screen name filled in either way.
        IDefaultConfContext confContext = ConfInstManager.getInstance().getConfContext();
        CmmUser myself = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        ((TextView) findViewById(R.id.txtMeetingTopic)).setText(confContext == null ? "" : confContext.getMeetingTopic());
        ((TextView) findViewById(R.id.txtMyself)).setText(myself == null ? ""
                : getString(myself.isHost() ? R.string.zm_lbl_myself_host : R.string.zm_lbl_myself, myself.getScreenName()));
        // A new leave container is built over the whole content view and published through the
        // singleton manager, where other code finds it. onDestroy sets it back to null.
        ZmLeaveContainer leaveContainer = new ZmLeaveContainer();
        leaveContainer.init((ViewGroup) findViewById(android.R.id.content));
        LeaveContainerMgr.getInstance().setLeaveContainer(leaveContainer);
        // Attached to this activity here and detached first in onDestroy.
        uiProxies.attach(this);
        videoSceneContainer.bindViews(this, (ViewGroup) findViewById(R.id.videoScene));
        controlContainer.init((ViewGroup) findViewById(R.id.confToolbar));
        dynamicContainers.bindView((ViewGroup) findViewById(R.id.confDynamicPanels));
        silentModeContainer.bindViews((ViewGroup) findViewById(R.id.confSilentMode));
        // Only on a fresh start: after recreation the fragment manager restores the thumbnail
        // fragment itself, and adding it again would put a second one in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.thumbnailContainer, new ConfThumbnailFragment()).commit();
        }
        // The disclaimer manager keeps this activity as its context; onBeforeEndConf calls
        // unregister on the same manager.
        MeetingDisclaimerManager.getInstance().setContext(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back in front: the meeting is on screen, so its mini window goes.
        MiniMeetingWindow.getInstance().closeMiniView(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the base forwarding, the toolbar container handles the result, then the mini
        // window is given the request code with this activity for its overlay permission handling.
        controlContainer.onActivityResult(requestCode, resultCode, data);
        MiniMeetingWindow.getInstance().onOverlayPermissionResult(requestCode, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Pairs each permission with its grant result. Bounding on both arrays keeps a shorter
        // grantResults from being indexed out of range; for example, a cancelled request may give
        // empty arrays, and then no call is made.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            controlContainer.handleRequestPermissionResult(requestCode, permissions[i], grantResults[i]);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The toolbar container gets the key first; only when it returns false does the base
        // activity see it.
        return controlContainer.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is shown to the toolbar container, but nothing is consumed here: dispatch
        // always goes on to super.
        controlContainer.onTouch(getWindow().getDecorView(), event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        controlContainer.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // The base class has already told the status manager; then the video scene adjusts to the
        // new mode.
        videoSceneContainer.onPictureInPictureModeChanged(isInPictureInPictureMode);
    }

    /** The toolbar's content, refreshed (the whiteboard asks for it). */
    @Override
    public void refreshToolbar() {
        controlContainer.refreshToolbar();
    }

    @Override
    protected void onDestroy() {
        // Teardown runs before super.onDestroy, so proxies and containers let go of their views
        // and observers while the base class still has this screen registered.
        uiProxies.detach();
        videoSceneContainer.onDestroy();
        controlContainer.release();
        dynamicContainers.onDestroy();
        silentModeContainer.onDestroy();
        // Clearing it drops the manager's reference to the leave container built over this
        // screen's views.
        LeaveContainerMgr.getInstance().setLeaveContainer(null);
        super.onDestroy();
    }

    /** The meeting ended: the screen closes. */
    public void onBeforeEndConf() {
        // Balances the register calls made in IMActivity and JoinByURLActivity before they open
        // the meeting screen.
        MeetingDisclaimerManager.getInstance().unregister();
        finish();
    }

    /** The toolbar's bottom bar's height now, 0 while hidden. */
    public int getToolbarHeight() {
        return controlHeights().getBottomHeight();
    }

    /** The toolbar's top bar's height now, 0 while hidden. */
    public int getTopBarHeight() {
        return controlHeights().getTopHeight();
    }

    @NonNull
    private ControlHeightModel controlHeights() {
        ConfParamsModel model = (ConfParamsModel) ConfViewModelProvider.getInstance()
                .getViewModel(this, ConfParamsModel.class.getName());
        // Never null: when the params view model is missing, a new ControlHeightModel is returned
        // instead, so callers can read heights without a check.
        return model == null ? new ControlHeightModel() : model.getControlHeightModel();
    }
}
