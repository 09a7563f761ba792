/*
 * Reacts to participant changes in the conference: join and leave tips, the waiting-room entry
 * notice, user-event forwarding, and a delayed refresh of host-side data. Conference commands and
 * live-data types are observed through liveDataBinder on attach. Raise-hand, removal, co-host and
 * leave events all funnel into one shared Runnable on one Handler. Each schedule removes any
 * pending run before posting again, and only when the local user is host or co-host. Detaching
 * clears the handler so no refresh fires afterwards.
 */
package com.belrozo.videobox.conference.ui.proxy;

import android.os.Handler;
import android.util.SparseArray;

import androidx.lifecycle.Observer;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.dialog.WaitingRoomEntryDialog;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.ConfSettingsModel;
import com.belrozo.videobox.conference.viewmodel.model.HostRefreshModel;
import com.belrozo.videobox.conference.viewmodel.model.UserEventsModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.UserConfPipModel;
import com.belrozo.videobox.conference.viewmodel.model.ui.UserUiEvent;
import com.belrozo.videobox.util.NotificationMgr;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.proguard.AttendeeHandEvent;
import us.zoom.proguard.CoHostChangeEvent;
import us.zoom.proguard.UserEventsInfo;
import us.zoom.proguard.UserJoinLeaveTip;
import us.zoom.videomeetings.R;

/**
 * The handler and its single refresh runnable are shared by every scheduling path in this class.
 */
public class UserUIProxy extends ConfUIProxy {
    /**
     * One waiting-room entry dialog is kept and reused once created, so later events update it
     * instead of opening a new one.
     */
    private WaitingRoomEntryDialog allowRaiseHandDialog;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this proxy, so
     * refreshes run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Looks up HostRefreshModel through the activity attached when it runs, and skips the refresh
     * if no model is found.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            HostRefreshModel hostRefreshModel = (HostRefreshModel) ConfViewModelProvider.getInstance().getViewModel(UserUIProxy.this.getAttachedActivity(), HostRefreshModel.class.getName());
            if (hostRefreshModel != null) {
                hostRefreshModel.refresh();
            }
        }
    };

    @Override
    protected String getTag() {
        return "ZmUserUIProxy";
    }

    @Override
    public void onAttach(ZMActivity activity) {
        super.onAttach(activity);
        observeRaiseHandCmd(activity);
        observeConfLiveData(activity);
        // The first host refresh waits until the conference is ready, because scheduleHostRefresh
        // reads the local user from conference instance 1.
        ConfHelper.postOnConfReady(activity, new Runnable() {
            @Override
            public void run() {
                UserUIProxy.this.scheduleHostRefresh();
            }
        });
    }

    @Override
    public void onDetach() {
        // A null token removes every pending callback and message, including any queued refresh.
        this.handler.removeCallbacksAndMessages(null);
        super.onDetach();
    }

    /**
     * Posts a refresh 400 ms out, but only for a host or co-host. Removing the previous post first
     * means several calls in quick succession leave a single pending refresh.
     */
    private void scheduleHostRefresh() {
        CmmUser myself = ConfInstManager.getInstance().getConfInstance(1).getMyself();
        if (myself != null && (myself.isHost() || myself.isCoHost())) {
            this.handler.removeCallbacks(this.refreshRunnable);
            this.handler.postDelayed(this.refreshRunnable, 400);
        }
    }

    private void observeRaiseHandCmd(ZMActivity activity) {
        SparseArray<Observer> sparseArray = new SparseArray<>();
        // Command id 33 is observed through the numeric command map rather than a typed enum map.
        sparseArray.put(33, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                if (bool == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_ALLOW_RAISE_HAND_STATUS_CHANGED");
                } else {
                    // A user id of 0 makes scheduleRefresh post with no delay.
                    UserUIProxy.this.scheduleRefresh(0);
                }
            }
        });
        liveDataBinder.addConfCmdObservers(activity, activity, sparseArray);
    }

    /**
     * Returns false when no settings model is found, so tips then get the not-allowed flag.
     */
    private boolean isRaiseHandAllowed() {
        boolean allowed = false;
        ConfSettingsModel settingsModel = (ConfSettingsModel) ConfViewModelProvider.getInstance().getViewModel(getAttachedActivity(), ConfSettingsModel.class.getName());
        if (settingsModel != null && settingsModel.getSettings().isRaiseHandAllowed()) {
            allowed = true;
        }
        return allowed;
    }

    private void observeConfLiveData(ZMActivity activity) {
        HashMap<ZmConfLiveDataType, Observer> hashMap = new HashMap<>();
        hashMap.put(ZmConfLiveDataType.QA_ON_WEBINAR_ATTENDEE_RAISE_LOWER_HAND, new Observer<AttendeeHandEvent>() {
            @Override
            public void onChanged(AttendeeHandEvent handEvent) {
                if (handEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("QA_ON_WEBINAR_ATTENDEE_RAISE_LOWER_HAND");
                } else {
                    // A real user id here gives the 1000 ms delay, so a burst of raise and lower
                    // events collapses into one refresh.
                    UserUIProxy.this.scheduleRefresh(handEvent.getUserId());
                }
            }
        });
        hashMap.put(ZmConfLiveDataType.QA_ON_USER_REMOVED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                if (bool == null) {
                    ZmExceptionDumpUtils.throwNullPointException("QA_ON_USER_REMOVED");
                } else {
                    // A removed user goes through the 400 ms host refresh path rather than
                    // scheduleRefresh.
                    UserUIProxy.this.scheduleHostRefresh();
                }
            }
        });
        hashMap.put(ZmConfLiveDataType.ON_USER_UI_EVENTS, new Observer<UserUiEvent>() {
            @Override
            public void onChanged(UserUiEvent userUiEvent) {
                if (userUiEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_USER_UI_EVENTS");
                } else {
                    UserUIProxy.this.handleUserUiEvent(userUiEvent);
                }
            }
        });
        hashMap.put(ZmConfLiveDataType.ON_USER_EVENTS, new Observer<UserEventsInfo>() {
            @Override
            public void onChanged(UserEventsInfo userEventsData) {
                if (userEventsData == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_USER_EVENTS");
                    return;
                }
                // The model is fetched under UserEventsModel's class name and used as a
                // UserConfPipModel; if none is found, the events are dropped.
                UserConfPipModel userConfPipModel = (UserConfPipModel) ConfViewModelProvider.getInstance().getViewModel(UserUIProxy.this.getAttachedActivity(), UserEventsModel.class.getName());
                if (userConfPipModel != null) {
                    userConfPipModel.handleUserEvents(userEventsData);
                }
            }
        });
        hashMap.put(ZmConfLiveDataType.CO_HOST_CHANGE, new Observer<CoHostChangeEvent>() {
            @Override
            public void onChanged(CoHostChangeEvent coHostChangeInfo) {
                if (coHostChangeInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CO_HOST_CHANGE");
                } else if (coHostChangeInfo.isChanged()) {
                    UserUIProxy.this.scheduleRefresh(0);
                }
            }
        });
        liveDataBinder.addConfLiveDataObservers(activity, activity, hashMap);
    }

    /**
     * The user id only picks the delay. For example, userId 16778240 posts after 1000 ms, while 0
     * posts with no delay. Anyone who is neither host nor co-host never schedules.
     */
    private void scheduleRefresh(long userId) {
        CmmUser myself = ConfInstManager.getInstance().getConfInstance(1).getMyself();
        if (myself != null && (myself.isHost() || myself.isCoHost())) {
            // Removing first keeps at most one refresh pending; a new call restarts the wait
            // instead of adding a second run.
            this.handler.removeCallbacks(this.refreshRunnable);
            this.handler.postDelayed(this.refreshRunnable, userId != 0 ? 1000 : 0);
        }
    }

    private void handleUserUiEvent(UserUiEvent userUiEvent) {
        ZMActivity activity = getAttachedActivity();
        if (activity != null) {
            int eventType = userUiEvent.getEventType();
            // Event type 0 is the join path, type 1 the leave path, and type 2 only updates the
            // raise-hand dialog; any other type is ignored.
            if (eventType == 0) {
                if (userUiEvent.isUsersJoined()) {
                    // When users joined, the previous join/leave tip is dismissed before a new one
                    // is shown.
                    UserJoinLeaveTip.dismiss(activity.getSupportFragmentManager());
                }
                String userName = userUiEvent.getScreenName();
                if (!ZmStringUtils.isEmptyOrNull(userName)) {
                    // The tip only shows when a screen name is present; 3000 and the current
                    // raise-hand setting are passed to it.
                    UserJoinLeaveTip.show(activity.getSupportFragmentManager(), activity.getString(R.string.zm_msg_user_joined_41162, userName), 3000, isRaiseHandAllowed());
                }
                if (userUiEvent.isSilentModeUserChanged()) {
                    showAllowRaiseHandDialog(0);
                }
            } else if (eventType == 1) {
                // Host data is refreshed on every leave, even when no name is shown.
                scheduleHostRefresh();
                String leftUserName = userUiEvent.getScreenName();
                if (!ZmStringUtils.isEmptyOrNull(leftUserName)) {
                    UserJoinLeaveTip.show(activity.getSupportFragmentManager(), activity.getString(R.string.zm_msg_user_left_41162, leftUserName), 3000, isRaiseHandAllowed());
                }
                if (userUiEvent.isSilentModeUserChanged()) {
                    showAllowRaiseHandDialog(1);
                }
            } else if (eventType == 2 && userUiEvent.isSilentModeUserChanged()) {
                showAllowRaiseHandDialog(2);
            }
        }
    }

    private void showAllowRaiseHandDialog(int i) {
        ZMActivity activity = getAttachedActivity();
        // Only event type 0 opens a new dialog; other types refresh one that is already shown.
        if (activity != null && (i == 0 || (this.allowRaiseHandDialog != null && this.allowRaiseHandDialog.isShowing(activity.getSupportFragmentManager())))) {
            // The dialog instance is created lazily and kept, which lets the isShowing check above
            // work on later calls.
            if (this.allowRaiseHandDialog == null) {
                this.allowRaiseHandDialog = new WaitingRoomEntryDialog();
            }
            this.allowRaiseHandDialog.showEntryNotice(activity.getSupportFragmentManager());
            // The waiting-room notification is posted on every call that reaches this point,
            // including refreshes of a dialog that is already showing.
            NotificationMgr.showWaitingRoomNotification(VideoBoxApplication.getGlobalContext());
        }
    }
}
