/*
 * Base of a UI session with default behaviour: the activity and registry fields are filled in
 * pairs, and every handler returns false, which ConfContext reads as not handled and passes on.
 * The activity is stored by registerListeners at attach, stored again by onAttachActivity at
 * start, and cleared by unregisterListeners at detach.
 */
package com.belrozo.videobox.conference.context;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.ConfInnerMsg;
import us.zoom.proguard.ConfInnerMsgManager;
import us.zoom.proguard.ConfUICmdManager;
import us.zoom.proguard.UICommand;

/**
 * A UI session: one part of an activity's conference UI, attached by ConfContext for as long as the activity
 * lives. It takes the UI commands and inner messages whose types it registers with the two registries.
 * Sessions name the activity and the registries in two ways; both names hold the same objects.
 */
public abstract class ZmConfSession {
    @Nullable
    protected ZMActivity mActivity;
    @Nullable
    protected ZMActivity activity;
    @Nullable
    protected ConfUICmdManager mUICmdManager;
    @Nullable
    protected ConfUICmdManager uiCmdRegistry;
    @Nullable
    protected ConfInnerMsgManager mInnerMsgManager;
    @Nullable
    protected ConfInnerMsgManager innerMsgRegistry;

    /**
     * Both fields of each pair get the same object, so subclasses may use either name.
     */
    public ZmConfSession(ConfUICmdManager uiCmdManager, ConfInnerMsgManager innerMsgManager) {
        mUICmdManager = uiCmdRegistry = uiCmdManager;
        mInnerMsgManager = innerMsgRegistry = innerMsgManager;
    }

    /**
     * Subclasses that override registerListeners or unregisterListeners need to call the super
     * version, or the activity fields are not set or not cleared.
     */
    public void onAttachSession(ZMActivity activity, @NonNull ZmContextGroupSessionType sessionContextGroup) {
        registerListeners(activity, sessionContextGroup);
    }

    public void registerListeners(ZMActivity activity, ZmContextGroupSessionType sessionType) {
        this.mActivity = this.activity = activity;
    }

    /** The activity started: its views, its fragments' included, can be looked up. */
    public void onAttachActivity(ZMActivity activity) {
        this.mActivity = this.activity = activity;
    }

    public void onDetachActivity(ZMActivity activity) {
        unregisterListeners(activity);
    }

    public void unregisterListeners(ZMActivity activity) {
        this.mActivity = this.activity = null;
    }

    /**
     * False means not taken, and subclasses return true only for the commands they act on.
     */
    public <T> boolean handleUICommand(@NonNull UICommand<T> uiCommand) {
        return false;
    }

    public <T> boolean handleInnerMsg(@NonNull ConfInnerMsg<T> innerMsg) {
        return false;
    }

    public boolean handleActivityResult(ZMActivity activity, int requestCode, int resultCode, Intent intent) {
        return false;
    }

    public boolean onUserStatusChanged(int confInstType, int cmd, long userId, int userAction) {
        return false;
    }
}
