/*
 * Connects the picture-in-picture conference screen to meeting events. On attach it registers
 * observers for user commands, conference commands, UI commands and conference live data, and each
 * observer looks up a view model through ConfViewModelProvider and either forwards the event or
 * decides which tip to show. The show and dismiss hooks are empty here, so this class only chooses
 * the tip type, text and duration, and subclasses render them. Display changes reach DisplayModel
 * only between resume and pause. On detach, pending handler work is dropped, and the shared
 * ConfEventDispatcher is released when neither the conference activity nor the PiP activity is
 * still found.
 */
package com.belrozo.videobox.conference.ui.proxy.pip;

import android.app.Activity;
import android.os.Handler;
import android.util.SparseArray;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.common.CommonConstants;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.AudioStatusMgr;
import com.belrozo.videobox.conference.module.ConfDisplayMgr;
import com.belrozo.videobox.conference.module.ConfDisplayMgr.DisplayChangeListener;
import com.belrozo.videobox.conference.module.ConfStatusMgr;
import com.belrozo.videobox.conference.module.ConfEventDispatcher;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.ZmConfPipActivity;
import com.belrozo.videobox.conference.ui.proxy.ConfUIProxy;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.PipVideoStateModel;
import com.belrozo.videobox.conference.viewmodel.model.DisplayModel;
import com.belrozo.videobox.conference.viewmodel.model.ui.UserUiEvent;
import com.belrozo.videobox.conference.viewmodel.model.AttendeeVideoModel;
import com.belrozo.videobox.conference.viewmodel.model.CoHostModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.PipCoHostModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.PipVideoModel;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.model.ZmActivityLifecycleMgr;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.proguard.UserCmdEvent;
import us.zoom.proguard.ConfVisibilityListener;
import us.zoom.proguard.HostChangeEvent;
import us.zoom.videomeetings.R;

/**
 * 会议提示弹框的UI代理，具体的弹框显示由子类实现
 */
public class PipConfDialogUIProxy extends ConfUIProxy {

    /**
     * A Handler built without a Looper argument binds to the looper of the thread that creates the
     * proxy. Both the one-second video-list recheck and onVideoAutoStart get this handler, and
     * detach clears all its callbacks, so nothing posted through it runs after detach.
     */
    protected Handler mainHandler = new Handler();

    /**
     * Added to ConfDisplayMgr on every resume and removed on every pause. Each callback fetches
     * DisplayModel for the current activity at call time and silently skips when the provider
     * returns null.
     */
    private DisplayChangeListener displayListener = new DisplayChangeListener() {
        @Override
        public void onDisplayChanged() {
            DisplayModel displayModel = (DisplayModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), DisplayModel.class.getName());
            if (displayModel != null) {
                displayModel.onDisplayChanged();
            }
        }

        @Override
        public void onOrientationChanged(int newOrientation) {
            DisplayModel displayModel = (DisplayModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), DisplayModel.class.getName());
            if (displayModel != null) {
                displayModel.onOrientationChanged(newOrientation);
            }
        }
    };

    @Override
    protected String getTag() {
        // Used as the log tag for the ZMLog calls in this class.
        return "ZmConfDialogUIProxy";
    }

    /**
     * Empty hook that subclasses override. Here it is called when leadership mode is on but the
     * local user is not shown in it, or is the leader without an unmute tip.
     */
    protected void dismissLeadershipTip(FragmentManager fragmentManager) {

    }

    /**
     * Callers pass the same TipMessageType name that was used to show the tip, for example
     * TIP_UNMUTED_FOR_LEADERSHIP_MODE_ON, so the name is what pairs a dismiss with its earlier
     * show.
     */
    protected void dismissTip(FragmentManager fragmentManager, String str) {

    }

    /**
     * Call sites here pass the fragment manager, a TipMessageType name, null for the second
     * string, the message text, and either 3000 or CommonConstants.TIP_DURATION_LONG as the
     * duration.
     */
    protected void showTipMessage(FragmentManager fragmentManager, String str, String str2, String str3, long j) {

    }

    /**
     * Receives a string resource id. The only caller uses it when focus mode turns off.
     */
    protected void showAccessibilityTip(ZMActivity zMActivity, int i) {

    }

    protected void dismissFocusModeTip(FragmentManager fragmentManager) {

    }

    /**
     * Reached for users who are not host or co-host when focus mode starts, and the int from the
     * focus-mode event is passed through unchanged.
     */
    protected void showFocusModeTip(FragmentManager fragmentManager, int i) {

    }

    protected void dismissCoHostTip(FragmentManager fragmentManager) {

    }

    /**
     * Called only when the local user is the leader and MeetingUtil.shouldShowUnmuteTip is false,
     * right after dismissLeadershipTip.
     */
    protected void onSpotlightEnded(ZMActivity zMActivity) {

    }

    /**
     * Triggered through the visibility listener registered in attach. The AttendeeVideoModel is
     * resumed before the display listener is added, and each add here is matched by a remove in
     * onActivityPaused.
     */
    protected void onActivityResumed() {
        ZMActivity activity = getActivity();

        AttendeeVideoModel model = (AttendeeVideoModel) ConfViewModelProvider.getInstance().getViewModel(activity, AttendeeVideoModel.class.getName());
        if (model != null) {
            model.onResume();
        }

        ConfDisplayMgr.getInstance().addListener(displayListener);
    }

    protected void onActivityPaused() {
        ConfDisplayMgr.getInstance().removeListener(displayListener);
    }

    /**
     * 添加会议UI消息监听
     */
    protected void addUIListeners() {
        // Without an activity, the null is reported through ZmExceptionDumpUtils and the shared
        // dispatcher is not initialised.
        if (getActivity() == null) {
            ZmExceptionDumpUtils.throwNullPointException("addUIListeners");
            return;
        }

        // The dispatcher is a singleton shared with the other conference screen, and
        // removeUIListeners2 releases it only when neither screen is still present.
        ConfEventDispatcher.getInstance().init();
    }

    /**
     * 添加会议消息监听
     */
    protected void addConfListeners(final ZMActivity activity) {

        // Integer command ids map to observers. The whole array goes to liveDataBinder in one call
        // at the end, with the activity passed as both of the first two arguments.
        SparseArray<Observer> observerSparseArray = new SparseArray<>();

        // Runs for any event under this key, whoever it concerns. Like every observer here, a null
        // payload is reported with a label and then ignored.
        observerSparseArray.put(1, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(UserCmdEvent es) {
                if (es == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_HOST_CHANGED");
                    return;
                }
                onCoHostChanged();
            }
        });

        // Only events about the local user, checked by MeetingUtil.isMyself, refresh the co-host
        // state. The key below is handled the same way.
        observerSparseArray.put(51, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(UserCmdEvent es) {
                if (es == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_REVOKECOHOST");
                    return;
                }
                if (MeetingUtil.isMyself(es)) {
                    onCoHostChanged();
                }
            }
        });

        observerSparseArray.put(50, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(UserCmdEvent es) {
                if (es == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_ASSIGNCOHOST");
                    return;
                }
                if (MeetingUtil.isMyself(es)) {
                    onCoHostChanged();
                }
            }
        });

        observerSparseArray.put(25, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(UserCmdEvent es) {
                if (es == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_MUTEBYHOST");
                    return;
                }
                // The payload is passed along so the tip text can depend on who sent the mute.
                showVideoMutedByHostTip(es);
            }
        });

        observerSparseArray.put(19, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(UserCmdEvent es) {
                if (es == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_TALKING_VIDEO");
                    return;
                }

                // The model is fetched anew on every event instead of being cached, so each event
                // uses whatever the provider holds for the current activity.
                PipVideoModel model = (PipVideoModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), PipVideoStateModel.class.getName());
                if (model != null) {
                    model.onTalkingVideo(es);
                }
            }
        });

        observerSparseArray.put(7, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(UserCmdEvent es) {
                if (es == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_ACTIVE_VIDEO_FOR_DECK");
                    return;
                }
                PipVideoModel model = (PipVideoModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), PipVideoStateModel.class.getName());
                // When onActiveVideoForDeck returns false, a check is scheduled for 1000 later on
                // mainHandler. A null model schedules nothing.
                if (model != null && !model.onActiveVideoForDeck(es)) {
                    // 未处理时延迟1秒再检查并刷新视频列表
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The current activity is used for the lookup, but the PiP test uses
                            // the activity captured when the observers were registered. The list
                            // is rebuilt with refreshVideoList(false) only when the refresh
                            // checker reports it has not refreshed yet.
                            AttendeeVideoModel model = (AttendeeVideoModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), AttendeeVideoModel.class.getName());
                            if (model != null && !model.getRefreshChecker().isRefreshed(activity instanceof ZmConfPipActivity)) {
                                model.refreshVideoList(false);
                            }
                        }
                    }, 1000);
                }
            }
        });

        observerSparseArray.put(11, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(UserCmdEvent es) {
                if (es == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_ACTIVE_VIDEO");
                    return;
                }
                PipVideoModel model = (PipVideoModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), PipVideoStateModel.class.getName());
                if (model != null) {
                    model.onActiveVideo(es);
                }
            }
        });

        liveDataBinder.addUserCmdObservers(activity, activity, observerSparseArray);
    }

    /**
     * UI命令消息监听
     */
    protected void addUICmdListeners(final ZMActivity activity) {

        // This map is keyed by the ZmConfUICmdType enum, not by integer ids, and goes to a
        // different binder method.
        HashMap<ZmConfUICmdType, Observer> observerHashMap = new HashMap<>();

        // This observer has no null check and ignores its payload. Any emission makes the attendee
        // model re-read the audio source type.
        observerHashMap.put(ZmConfUICmdType.MY_AUDIO_SOURCE_TYPE_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean es) {
                AttendeeVideoModel model = (AttendeeVideoModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), AttendeeVideoModel.class.getName());
                if (model != null) {
                    model.onAudioSourceTypeChanged();
                }
            }
        });

        observerHashMap.put(ZmConfUICmdType.VIDEO_AUTOSTART, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean es) {
                ZMActivity activity = getActivity();
                // Both the Boolean payload and a live activity are needed, and a missing model is
                // reported with the same label. Passing mainHandler lets the model post work that
                // detach will cancel.
                if (es == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_AUTOSTART");
                    return;
                }

                PipVideoModel model = (PipVideoModel) ConfViewModelProvider.getInstance().getViewModel(activity, PipVideoStateModel.class.getName());
                if (model == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_AUTOSTART");
                    return;
                }
                model.onVideoAutoStart(mainHandler);
            }
        });

        liveDataBinder.addConfUICmdObservers(activity, activity, observerHashMap);
    }

    /**
     * 监听音视频相关的会议消息
     */
    protected void addAttendeeListeners(final ZMActivity activity) {

        // Conference command ids, whose payload type differs per key: Long, Boolean or Integer.
        SparseArray<Observer> observerSparseArray = new SparseArray<>();

        // This key and the next two all end in onVideoLayoutChanged. Only this one does not also
        // require a non-null activity.
        observerSparseArray.put(148, new Observer<Long>() {
            @Override
            public void onChanged(Long es) {
                if (es == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_ATTENDEE_VIDEO_CONTROL_MODE_CHANGED");
                    return;
                }

                AttendeeVideoModel model = (AttendeeVideoModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), AttendeeVideoModel.class.getName());
                if (model != null) {
                    model.onVideoLayoutChanged();
                }

            }
        });

        observerSparseArray.put(146, new Observer<Long>() {
            @Override
            public void onChanged(Long es) {
                ZMActivity activity = getActivity();
                if (es == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_ATTENDEE_VIDEO_LAYOUT_MODE_CHANGED");
                    return;
                }

                AttendeeVideoModel model = (AttendeeVideoModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), AttendeeVideoModel.class.getName());
                if (model != null) {
                    model.onVideoLayoutChanged();
                }

            }
        });

        observerSparseArray.put(147, new Observer<Long>() {
            @Override
            public void onChanged(Long es) {
                ZMActivity activity = getActivity();
                if (es == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_ATTENDEE_VIDEO_LAYOUT_FLAG_CHANGED");
                    return;
                }

                AttendeeVideoModel model = (AttendeeVideoModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), AttendeeVideoModel.class.getName());
                if (model != null) {
                    model.onVideoLayoutChanged();
                }

            }
        });

        // Key 7 in this conference-command array is separate from key 7 in the user-command array.
        // Its handler matches the VIDEO_AUTOSTART UI-command handler.
        observerSparseArray.put(7, new Observer<Long>() {
            @Override
            public void onChanged(Long es) {
                ZMActivity activity = getActivity();
                if (es == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_AUTOSTART");
                    return;
                }

                PipVideoModel model = (PipVideoModel) ConfViewModelProvider.getInstance().getViewModel(activity, PipVideoStateModel.class.getName());
                if (model == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_AUTOSTART");
                    return;
                }
                model.onVideoAutoStart(mainHandler);
            }
        });

        observerSparseArray.put(21, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean es) {
                if (es == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_LEADERSHIPMODE_STATUS_CHANGED");
                    return;
                }
                onLeadershipModeChanged();

            }
        });

        // The Integer payload becomes the userId argument of onLeadershipModeOnOff.
        // refreshAttendeeVideo runs afterwards even when that method returns early.
        observerSparseArray.put(22, new Observer<Integer>() {
            @Override
            public void onChanged(Integer es) {
                if (es == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_LEADERSHIPMODE_ONOFF");
                    return;
                }
                onLeadershipModeOnOff(es);

                refreshAttendeeVideo();
            }
        });

        // This key resyncs only the sending state, the next key updates only the receiving side,
        // and key 173 does both in that order.
        observerSparseArray.put(171, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean es) {
                if (es == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_SEND_VIDEO_PRIVILEGE_CHANGED");
                    return;
                }
                syncVideoState();
            }
        });

        observerSparseArray.put(172, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean es) {
                if (es == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_RECV_VIDEO_PRIVILEGE_CHANGED");
                    return;
                }
                AttendeeVideoModel model = (AttendeeVideoModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), AttendeeVideoModel.class.getName());
                if (model != null) {
                    model.onRecvVideoPrivilegeChanged();
                }
            }
        });

        observerSparseArray.put(173, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean es) {
                if (es == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_SEND_RECV_VIDEO_PRIVILEGE_CHANGED");
                    return;
                }
                syncVideoState();
                AttendeeVideoModel model = (AttendeeVideoModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), AttendeeVideoModel.class.getName());
                if (model != null) {
                    model.onRecvVideoPrivilegeChanged();
                }
            }
        });


        observerSparseArray.put(149, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean es) {
                if (es == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_FOLLOW_HOST_VIDEO_ORDER");
                    return;
                }
                refreshAttendeeVideo();
            }
        });

        observerSparseArray.put(20, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean es) {
                if (es == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_AUDIO_SHAREING_STATUS_CHANGED");
                    return;
                }
                showAudioSharingTip();
            }
        });

        // The Integer payload is passed to onFocusModeChanged, which uses it to pick the
        // conference instance.
        observerSparseArray.put(204, new Observer<Integer>() {
            @Override
            public void onChanged(Integer es) {
                if (es == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_VIDEO_FOCUS_MODE_CHANGED");
                    return;
                }
                onFocusModeChanged(es);
            }
        });

        // This key and the next one reuse onCoHostChanged, so these changes refresh the same
        // co-host state and tip as a host change.
        observerSparseArray.put(216, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean es) {
                if (es == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_SHARE_FOCUS_MODE_CHANGED");
                    return;
                }
                onCoHostChanged();
            }
        });

        observerSparseArray.put(217, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean es) {
                if (es == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_SHARE_FOCUS_WHITELIST_CHANGED");
                    return;
                }
                onCoHostChanged();
            }
        });

        liveDataBinder.addConfCmdObservers(activity, activity, observerSparseArray);
    }

    /**
     * 监听用户UI事件和主持人变化
     */
    protected void addHostListeners(final ZMActivity activity) {

        // Live-data observers are keyed by ZmConfLiveDataType and registered with
        // addConfLiveDataObservers.
        HashMap<ZmConfLiveDataType, Observer> observerHashMap = new HashMap<>();
        // No null check here, because onUserUIEvents takes no argument and the payload is never
        // read.
        observerHashMap.put(ZmConfLiveDataType.ON_USER_UI_EVENTS, new Observer<UserUiEvent>() {
            @Override
            public void onChanged(UserUiEvent es) {
                AttendeeVideoModel model = (AttendeeVideoModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), AttendeeVideoModel.class.getName());
                if (model != null) {
                    model.onUserUIEvents();
                }
            }
        });

        observerHashMap.put(ZmConfLiveDataType.HOST_CHANGE, new Observer<HostChangeEvent>() {
            @Override
            public void onChanged(HostChangeEvent es) {
                if (es == null) {
                    ZmExceptionDumpUtils.throwNullPointException("HOST_CHANGE");
                    return;
                }
                // A non-null event that reports no change is ignored.
                if (es.isChanged()) {
                    AttendeeVideoModel model = (AttendeeVideoModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), AttendeeVideoModel.class.getName());
                    if (model != null) {
                        model.onHostChanged();
                    }
                }
            }
        });

        liveDataBinder.addConfLiveDataObservers(activity, activity, observerHashMap);

    }

    /**
     * Shared by the leadership on/off handler and the follow-host-video-order handler.
     */
    private void refreshAttendeeVideo() {
        AttendeeVideoModel model = (AttendeeVideoModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), AttendeeVideoModel.class.getName());
        if (model != null) {
            model.refreshVideoOrder();
        }
    }

    /**
     * super.attach runs first so that getActivity can serve the null check in addUIListeners and
     * the lookups made by the observers. The visibility listener then routes pause and resume to
     * onActivityPaused and onActivityResumed.
     */
    @Override
    public void attach(ZMActivity activity) {
        super.attach(activity);

        addUIListeners();
        addConfListeners(activity);
        addAttendeeListeners(activity);
        addHostListeners(activity);
        addUICmdListeners(activity);

        ConfHelper.addVisibilityListener(activity, new ConfVisibilityListener() {
            @Override
            public void onPaused() {
                onActivityPaused();
            }

            @Override
            public void onResumed() {
                onActivityResumed();
            }
        });
    }

    @Override
    public void detach() {
        // This step needs getActivity, so it runs before super.detach.
        removeUIListeners2();

        // Passing a null token removes every pending callback and message on this handler,
        // including the one-second video-list recheck.
        mainHandler.removeCallbacksAndMessages(null);

        super.detach();
    }

    protected void removeUIListeners2() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            ZmExceptionDumpUtils.throwNullPointException("removeUIListeners");
            return;
        }

        // Display and volume registrations are torn down here only while ConfStatusMgr reports the
        // user in silence. Otherwise they are left as they are.
        if (ConfStatusMgr.getInstance().isUserInSilence()) {
            ConfDisplayMgr.getInstance().reset();
            ConfDisplayMgr.getInstance().unregisterActivity(activity);
            AudioStatusMgr.getInstance().unregisterVolumeReceiver(activity);
        }

        Activity activity1;
        // The code looks for the other of the two conference screens. From the PiP activity it
        // looks up the class returned by ConfHelper.getConfActivityClass, and from any other
        // activity it looks up ZmConfPipActivity.
        if (activity instanceof ZmConfPipActivity) {
            activity1 = ZmActivityLifecycleMgr.getInstance().getActivity(ConfHelper.getConfActivityClass().getName());
        } else {
            activity1 = ZmActivityLifecycleMgr.getInstance().getActivity(ZmConfPipActivity.class.getName());
        }

        ZMLog.d(getTag(), "removeUIListeners() called activity 1" + activity1);

        if (activity1 == null) {
            // 会议与画中画页面都不在时释放
            ConfEventDispatcher.getInstance().release();
        }
    }

    /**
     * For example, if focus mode is on and the local user is host or co-host, a 3000 tip is shown
     * and MeetingUtil.notifyFocusModeTipShown(userId, 0, 0) is called. Other users get
     * showFocusModeTip. When focus mode is off, its tip is dismissed and an accessibility
     * announcement is made instead.
     */
    private void onFocusModeChanged(int userId) {
        ZMActivity activity = getActivity();
        if (activity == null) return;

        // The userId argument selects the conference instance whose video object is checked.
        VideoSessionMgr videoSessionMgr = ConfInstManager.getInstance().getConfInst(userId).getVideoObj();
        if (videoSessionMgr == null) return;
        if (videoSessionMgr.isInVideoFocusMode()) {
            //show focus mode start tip
            if (MeetingUtil.isHostCoHost()) {
                showTipMessage(activity.getSupportFragmentManager(), TipMessageType.TIP_FOCUS_MODE_ENABLED_FOR_HOST_COHOST.name(),
                        null,
                        activity.getString(R.string.zm_tip_focus_mode_host_cohost_start_success_271449),
                        3000L);
                MeetingUtil.notifyFocusModeTipShown(userId, 0, 0);
            } else {
                showFocusModeTip(activity.getSupportFragmentManager(), userId);
            }
        } else {
            dismissFocusModeTip(activity.getSupportFragmentManager());
            showAccessibilityTip(activity, R.string.zm_acc_focus_mode_stop_271149);
        }

    }

    /**
     * The local video is muted through the model before any tip is built. If the activity or model
     * is missing, the null is reported and nothing else happens.
     */
    private void showVideoMutedByHostTip(UserCmdEvent es) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            ZmExceptionDumpUtils.throwNullPointException("sinkUserVideoMutedByHost");
            return;
        }

        // The video manager is only checked for presence here, and a missing one is logged and
        // stops the method before the mute.
        VideoSessionMgr mgr = ConfInstManager.getInstance().getDefaultConfInst().getVideoObj();
        if (mgr == null) {
            ZMLog.e(getTag(), "onUserVideoMutedByHost: get videoMgr failed");
            return;
        }
        PipVideoModel model = (PipVideoModel) ConfViewModelProvider.getInstance().getViewModel(activity, PipVideoStateModel.class.getName());
        if (model == null) {
            ZmExceptionDumpUtils.throwNullPointException("sinkUserVideoMutedByHost");
            return;
        }
        model.muteVideo(true);

        String message = activity.getString(R.string.zm_msg_video_muted_by_host);

        // The sender is looked up by the event's instance type and user id. The message starts as
        // the host text and switches to the co-host text only when that user is found and is a
        // co-host.
        CmmUser user = ConfInstManager.getInstance().getConfInst(es.getInstType()).getUserById(es.getUserId());
        if (user != null && user.isCoHost()) {
            message = activity.getString(R.string.zm_msg_video_muted_by_cohost);
        }
        showTipMessage(activity.getSupportFragmentManager(), TipMessageType.TIP_VIDEO_MUTED_BY_HOST.name(), null, message, 3000L);
    }

    /**
     * The tip names the user whose id VideoSessionMgr reports as active. It returns silently
     * without an activity, a video manager or that user, and ZmStringUtils.safeString guards the
     * screen name.
     */
    private void showLeadershipStartedTip() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        VideoSessionMgr videoSessionMgr = ConfInstManager.getInstance().getDefaultConfInst().getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }

        long activeUserId = videoSessionMgr.getActiveUserID();

        CmmUser user = ConfInstManager.getInstance().getDefaultConfInst().getUserById(activeUserId);

        if (user == null) {
            return;
        }

        String message = activity.getString(R.string.zm_msg_muted_for_leadership_mode_started, ZmStringUtils.safeString(user.getScreenName()));

        showTipMessage(activity.getSupportFragmentManager(), TipMessageType.TIP_MUTED_FOR_LEADERSHIP_MODE_STARTED.name(), null, message, CommonConstants.TIP_DURATION_LONG);
    }

    /**
     * The leadership state is read from VideoSessionMgr, not from the event payload. Mode on shows
     * the started tip with the active user's name, and mode off shows the stopped tip, both for
     * TIP_DURATION_LONG.
     */
    private void onLeadershipModeChanged() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        VideoSessionMgr videoSessionMgr = ConfInstManager.getInstance().getDefaultConfInst().getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }
        if (videoSessionMgr.isLeadShipMode()) {
            showLeadershipStartedTip();
        } else {
            showTipMessage(activity.getSupportFragmentManager(), TipMessageType.TIP_UNMUTED_FOR_LEADERSHIP_MODE_STOPPED.name(), null, activity.getString(R.string.zm_msg_unmuted_for_leadership_mode_stopped), CommonConstants.TIP_DURATION_LONG);
        }
    }

    private void onLeadershipModeOnOff(final int userId) {
        // Nothing happens while GRMgr reports being in GR, or when the value is 4.
        if (GRMgr.getInstance().isInGR()) return;
        if (userId == 4) return;

        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        VideoSessionMgr videoSessionMgr = ConfInstManager.getInstance().getDefaultConfInst().getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }

        CmmUser myself = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        if (myself == null) {
            return;
        }
        // There are three outcomes. If the local user is the leader, the code either shows the
        // unmute tip or dismisses and ends spotlight. If someone else leads, or nobody does, it
        // dismisses both the unmute tip and the leadership tip, and only the log line differs.
        if (videoSessionMgr.isLeaderofLeadMode(myself.getNodeId())) {
            //myself in spotlight
            ZMLog.i(getTag(), "onVideoLeaderShipModeOnOff myself is in spotlight");
            if (MeetingUtil.shouldShowUnmuteTip(userId)) {
                showTipMessage(activity.getSupportFragmentManager(),
                        TipMessageType.TIP_UNMUTED_FOR_LEADERSHIP_MODE_ON.name(),
                        null,
                        activity.getString(R.string.zm_msg_unmuted_for_leadership_on_98431),
                        CommonConstants.TIP_DURATION_LONG);

            } else {

                dismissLeadershipTip(activity.getSupportFragmentManager());

                onSpotlightEnded(activity);
            }
        } else if (videoSessionMgr.isLeadShipMode()) {
            ZMLog.i(getTag(), "onVideoLeaderShipModeOnOff other is in spotlight");
            dismissTip(activity.getSupportFragmentManager(), TipMessageType.TIP_UNMUTED_FOR_LEADERSHIP_MODE_ON.name());
            dismissLeadershipTip(activity.getSupportFragmentManager());
        } else {
            dismissTip(activity.getSupportFragmentManager(), TipMessageType.TIP_UNMUTED_FOR_LEADERSHIP_MODE_ON.name());
            dismissLeadershipTip(activity.getSupportFragmentManager());
            ZMLog.i(getTag(), "onVideoLeaderShipModeOnOff no one is in spotlight");
        }
    }

    /**
     * Example: video off, needTurnOnVideoWhenCanResend true and send privilege present gives
     * muteVideo(false). Video on without the privilege gives muteVideo(true). Any other
     * combination, or a null manager or model, changes nothing.
     */
    private void syncVideoState() {
        VideoSessionMgr mgr = ConfInstManager.getInstance().getDefaultConfInst().getVideoObj();
        if (mgr == null) {
            return;
        }
        boolean hasMeetingSendVideoPrivilege = MeetingUtil.hasSendVideoPrivilege(0);

        PipVideoModel model = (PipVideoModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), PipVideoStateModel.class.getName());
        if (model == null) return;

        // 按发送视频权限同步本地视频的开关状态
        if (!mgr.isVideoStarted() && mgr.needTurnOnVideoWhenCanResend() && hasMeetingSendVideoPrivilege) {
            model.muteVideo(false);
        } else if (mgr.isVideoStarted() && !hasMeetingSendVideoPrivilege) {
            model.muteVideo(true);
        }
    }

    /**
     * The co-host state is refreshed for every caller, and the co-host tip is dismissed as soon as
     * MeetingUtil.isHostCoHost is false.
     */
    private void onCoHostChanged() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        PipCoHostModel cohostModel = (PipCoHostModel) ConfViewModelProvider.getInstance().getViewModel(activity, CoHostModel.class.getName());
        if (cohostModel != null) {
            cohostModel.refreshCoHostState();
        }

        if (!MeetingUtil.isHostCoHost()) {
            dismissCoHostTip(activity.getSupportFragmentManager());
        }
    }

    /**
     * The current presenter audio state from ShareSessionMgr chooses between the started tip and
     * the stopped tip, each shown for 3000. If the activity or share manager is missing, nothing
     * is shown.
     */
    private void showAudioSharingTip() {
        ZMActivity activity = getActivity();
        if (activity == null) return;

        ShareSessionMgr sessionMgr = ConfInstManager.getInstance().getShareObj();
        if (sessionMgr == null) return;

        if (sessionMgr.presenterIsSharingAudio()) {
            showTipMessage(activity.getSupportFragmentManager(), TipMessageType.TIP_MUTED_FOR_SHARING_AUDIO_STARTED.name(), null,
                    activity.getString(R.string.zm_msg_muted_for_sharing_audio_started), 3000);
        } else {
            showTipMessage(activity.getSupportFragmentManager(), TipMessageType.TIP_UNMUTED_FOR_SHARING_AUDIO_STOPPED.name(), null,
                    activity.getString(R.string.zm_msg_unmuted_for_sharing_audio_stopped), 3000);
        }
    }
}
