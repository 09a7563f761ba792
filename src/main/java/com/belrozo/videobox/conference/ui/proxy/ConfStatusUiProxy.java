/*
 * Reacts to conference status events for the meeting activity: recording, payment reminders,
 * roster and host changes, information barriers, external-URL jumps, expired tokens and meeting
 * suspension. Each init hook builds a map from an integer command id or an enum type to anonymous
 * observers and passes it to liveDataBinder, with the activity as both owner arguments. Observers
 * resolve the activity and their view model through getActivity() and ConfViewModelProvider each
 * time an event arrives, then forward the payload or show a toast, tip or message. Most handlers
 * report a null payload through ZmExceptionDumpUtils and return without acting. attach separately
 * registers a gated observer for the suspend-meeting command.
 */
package com.belrozo.videobox.conference.ui.proxy;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.MeetingEndMessageActivity;
import com.belrozo.videobox.common.CommonConstants;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.meeting.reaction.ZmEmojiReactionMgr;
import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.proxy.pip.BaseConfStatusUiProxy;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.LeaveLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.ConfAudioModel;
import com.belrozo.videobox.conference.viewmodel.model.ConfRecordModel;
import com.belrozo.videobox.conference.viewmodel.model.CoHostModel;
import com.belrozo.videobox.conference.viewmodel.model.HostRefreshModel;
import com.belrozo.videobox.conference.viewmodel.model.PipVideoStateModel;
import com.belrozo.videobox.conference.viewmodel.model.UserEventsModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.AudioSelectModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.PipCoHostModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.PipStateModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.UserConfPipModel;
import com.belrozo.videobox.share.ShareManager;
import com.belrozo.videobox.utils.meeting.MeetingShareUtils;
import com.belrozo.videobox.utils.meeting.MeetingUtil;
import com.belrozo.videobox.view.ConfTipHelper;

import java.util.HashMap;
import java.util.Map;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmIntentUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMToast;
import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.ActivityExitHelper;
import us.zoom.proguard.ConfActivityHost;
import us.zoom.proguard.UserCmdEvent;
import us.zoom.videomeetings.R;

public class ConfStatusUiProxy extends BaseConfStatusUiProxy {

    /**
     * Any non-null value, true or false, shows the suspend toast; a null value or a missing
     * activity is reported and nothing is shown.
     */
    private Observer<Boolean> suspendSuccessObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean success) {
            ZMActivity activity = getActivity();
            if (success == null || activity == null) {
                ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_AVATAR_PERMISSION_CHANGED");
                return;
            }
            ZMToast.show(activity, activity.getString(R.string.zm_lbl_suspend_success_toast_200528),
                    1);
        }
    };

    /**
     * Base conference-command observers are registered first; this map then adds four handlers
     * keyed by integer command id.
     */
    @Override
    protected void initConfLiveData(@NonNull ZMActivity activity) {
        super.initConfLiveData(activity);
        SparseArray<Observer> observerSparseArray = new SparseArray(19);
        // The payload is only null-checked; whether to remind comes from the default conference
        // instance's record manager, not from the value. With no record manager it returns
        // silently, and with no ConfRecordModel the reminder is skipped.
        observerSparseArray.put(89, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean changedObject) {
                ZMActivity activity = getActivity();
                if (changedObject == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_RECORD_STATUS");
                    return;
                }
                RecordMgr recordMgr = ConfInstManager.getInstance().getDefaultConfInst().getRecordMgr();
                if (recordMgr == null) {
                    return;
                }
                boolean recording = recordMgr.theMeetingisBeingRecording();
                if (recording) {
                    ConfRecordModel recordModel = (ConfRecordModel)ConfViewModelProvider.getInstance().getViewModel(activity,
                            ConfRecordModel.class.getName());
                    if (recordModel != null) {
                        recordModel.showRecordingReminder(R.string.zm_alert_remind_recording_title_webinar_68355,
                                CommonConstants.REMIND_RECORDING_TYPE);
                    }
                }
            }
        });
        // The Long payload is passed unchanged to HostRefreshModel.onPayReminder; a null payload
        // or a missing model is reported and ignored.
        observerSparseArray.put(82, new Observer<Long>() {
            @Override
            public void onChanged(@Nullable Long changedObject) {
                if (changedObject == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_PAYREMINDER");
                    return;
                }
                HostRefreshModel hostRefreshModel = (HostRefreshModel)ConfViewModelProvider.getInstance().getViewModel(
                        getActivity(), HostRefreshModel.class.getName());
                if (hostRefreshModel == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_PAYREMINDER");
                    return;
                }
                hostRefreshModel.onPayReminder(changedObject);
            }
        });

        // The emoji controller is notified first, with the current conference instance type and
        // -1L, and then the host UI is refreshed. A missing HostRefreshModel is skipped without a
        // report.
        observerSparseArray.put(114,
                new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean changedObject) {
                if (changedObject == null) {
                    ZmExceptionDumpUtils.throwNullPointException(
                            "CMD_ROSTER_ATTRIBUTE_CHANGED_FORALL");
                    return;
                }

                // Notify emoji reactions of the roster attribute change
                ZmEmojiReactionMgr.getInstance().getVideoEmojiCtrl().dispatchEmojiReactionEvent(
                        new UserCmdEvent(ConfInstManager.getInstance().getCurrentConfInst()
                                .getConfinstType(), -1L));

                HostRefreshModel hostRefreshModel = (HostRefreshModel)ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                        HostRefreshModel.class.getName());
                if (hostRefreshModel != null) {
                    hostRefreshModel.refreshHostUI();
                }
            }
        });

        // The Long is unboxed into handleInfoBarrierChange only after the null check, so a null
        // value cannot throw during unboxing.
        observerSparseArray.put(181,
                new Observer<Long>() {
            @Override
            public void onChanged(@Nullable Long changedObject) {
                if (changedObject == null) {
                    ZmExceptionDumpUtils.throwNullPointException(
                            "CMD_CONF_INFO_BARRIER_CHANGED");
                    return;
                }

                handleInfoBarrierChange(changedObject);
            }
        });

        liveDataBinder.addConfCmdObservers(activity, activity, observerSparseArray);
    }

    /**
     * Registers a single UI-command observer and makes no call to super; the url, empty or not,
     * goes to openExternalUrl.
     */
    @Override
    protected void initConfUICmdLiveData(@NonNull ZMActivity activity) {
        Map<ZmConfUICmdType, Observer> observerMap = new HashMap(1);
        observerMap.put(ZmConfUICmdType.JUMP_TO_EXTERNAL_URL, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String url) {
                openExternalUrl(url);
            }
        });
        liveDataBinder.addConfUICmdObservers(activity, activity, observerMap);
    }

    /**
     * Adds the expired-token handler on top of the base leave observers.
     */
    @Override
    protected void initLeaveLiveData(@NonNull ZMActivity activity) {
        super.initLeaveLiveData(activity);
        Map<LeaveLiveDataType, Observer> observerMap = new HashMap<>(1);
        // Either Boolean value shows the token-expired message; the activity is finished
        // afterwards only if it is a ConfActivityHost, otherwise it stays open behind the message.
        observerMap.put(LeaveLiveDataType.CONF_CANNOT_START_TOKENEXPIRE, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean expired) {
                ZMActivity activity = getActivity();
                if (expired == null || activity == null) {
                    ZmExceptionDumpUtils.throwNullPointException(
                            "CONF_CANNOT_START_TOKENEXPIRE");
                    return;
                }
                MeetingEndMessageActivity.showTokenExpiredMessage(activity);
                if (activity instanceof ConfActivityHost) {
                    ActivityExitHelper.finishActivity((ConfActivityHost) activity);
                }
            }
        });
        liveDataBinder.addLeaveObservers(activity, activity, observerMap);
    }

    /**
     * Adds user-command handlers keyed by integer id after the base ones; each forwards to a view
     * model looked up at event time.
     */
    @Override
    protected void initUserCmdLiveData(@NonNull ZMActivity activity) {
        super.initUserCmdLiveData(activity);

        SparseArray<Observer> observerSparseArray = new SparseArray(10);

        observerSparseArray.put(26, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(@Nullable UserCmdEvent changedObject) {
                if (changedObject == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_REQUEST_UNMUTE_BYHOST");
                    return;
                }
                // The model is looked up under the PipVideoStateModel name, and the instanceof
                // check also rejects null, so a missing or different model does nothing.
                PipStateModel pipStateModel = (PipStateModel)ConfViewModelProvider.getInstance().getViewModel(
                        getActivity(), PipVideoStateModel.class.getName());
                if (pipStateModel instanceof  PipVideoStateModel) {
                    ((PipVideoStateModel) pipStateModel).onVideoRequestUnmuteByHost(changedObject);
                }
            }
        });

        // The payload is not read here; any emission asks HostRefreshModel, if present, to refresh
        // for the avatar permission change.
        observerSparseArray.put(60, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(@Nullable UserCmdEvent changedObject) {

                HostRefreshModel hostRefreshModel = (HostRefreshModel)ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                        HostRefreshModel.class.getName());
                if (hostRefreshModel != null) {
                    hostRefreshModel.onAvatarPermissionChanged();
                }
            }
        });

        observerSparseArray.put(1, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(@Nullable UserCmdEvent changedObject) {
                if (changedObject == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_HOST_CHANGED");
                    return;
                }

                // Looked up under the UserEventsModel name but used through the UserConfPipModel
                // type; a null result skips onHostChanged.
                UserConfPipModel model = (UserConfPipModel)ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                        UserEventsModel.class.getName());
                if (model != null) {
                    model.onHostChanged(changedObject);
                }
            }
        });


        observerSparseArray.put(50, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(@Nullable UserCmdEvent changedObject) {
                if (changedObject == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_ASSIGNCOHOST");
                    return;
                }

                HostRefreshModel hostRefreshModel = (HostRefreshModel)ConfViewModelProvider.getInstance()
                        .getViewModel(getActivity(), HostRefreshModel.class.getName());
                if (hostRefreshModel != null) {
                    hostRefreshModel.onUserAssignCohost(changedObject);
                }
            }
        });


        // Keys 41, 42 and 45 share one behaviour: a non-null event only triggers refreshHostUI,
        // and the event content is not passed on.
        observerSparseArray.put(41, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(@Nullable UserCmdEvent changedObject) {
                if (changedObject == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_RAISE_HAND");
                    return;
                }

                HostRefreshModel hostRefreshModel = (HostRefreshModel)ConfViewModelProvider.getInstance()
                        .getViewModel(getActivity(), HostRefreshModel.class.getName());
                if (hostRefreshModel != null) {
                    hostRefreshModel.refreshHostUI();
                }
            }
        });

        observerSparseArray.put(42, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(@Nullable UserCmdEvent changedObject) {
                if (changedObject == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_LOWER_HAND");
                    return;
                }

                HostRefreshModel hostRefreshModel = (HostRefreshModel)ConfViewModelProvider.getInstance()
                        .getViewModel(getActivity(), HostRefreshModel.class.getName());
                if (hostRefreshModel != null) {
                    hostRefreshModel.refreshHostUI();
                }

            }
        });

        observerSparseArray.put(45,
                new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(@Nullable UserCmdEvent changedObject) {
                if (changedObject == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_LOWER_HAND");
                    return;
                }
                HostRefreshModel hostRefreshModel = (HostRefreshModel)ConfViewModelProvider.getInstance()
                        .getViewModel(getActivity(), HostRefreshModel.class.getName());
                if (hostRefreshModel != null) {
                    hostRefreshModel.refreshHostUI();
                }
            }
        });

        observerSparseArray.put(57,
                new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(@Nullable UserCmdEvent changedObject) {
                if (changedObject == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_AUDIO_HOST_ASK_UNMUTE");
                    return;
                }

                // Looked up under the ConfAudioModel name and used as an AudioSelectModel; the
                // host's unmute request is forwarded only if a model exists.
                AudioSelectModel model = (AudioSelectModel)ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                        ConfAudioModel.class.getName());
                if (model != null) {
                    model.onHostAskUnmute(changedObject);
                }
            }
        });


        liveDataBinder.addUserCmdObservers(activity, activity, observerSparseArray);
    }

    /**
     * super.attach runs first; without a view model the suspend observer is never registered.
     */
    @Override
    public void attach(@NonNull ZMActivity activity) {
        super.attach(activity);
        ZmBaseConfViewModel viewModel = ConfViewModelProvider.getInstance().getConfViewModel(activity);
        if (viewModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("attach");
            return;
        }
        ZmMutableLiveData<Boolean> suspendLiveData =
                viewModel.getLiveDataStore().getOrCreateUICmdLiveData(ZmConfUICmdType.SUSPEND_MEETING_RECEIVED);
        if (suspendLiveData != null) {
            liveDataBinder.addObserver(suspendLiveData, suspendLiveData.observeForeverGated(this.suspendSuccessObserver));
        } else {
            ZmExceptionDumpUtils.throwNullPointException("attach");
        }
    }

    /**
     * With no activity it returns before super, so the base update is skipped as well. When
     * hiding, the toast is shown before the base update; for false it delegates directly.
     */
    @Override
    protected void updateHideProfilePicture(boolean isHide) {
        ZMActivity act = getActivity();
        if (act == null) {
            return;
        }
        if (isHide) {
            ZMToast.show(act, act.getString(R.string.zm_lbl_hide_profile_picture_success_toast_200528),
                    1);
        }
        super.updateHideProfilePicture(isHide);
    }

    /**
     * Does nothing unless MeetingShareUtils.isShareBlocked(barrier) is true. When blocked, it
     * stops an active share (except in view-only meetings), notifies the co-host model, shows the
     * unable-to-share tip and, if spoken feedback is enabled, announces the same text so
     * screen-reader users hear it.
     */
    private void handleInfoBarrierChange(long barrier) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (MeetingShareUtils.isShareBlocked(barrier)) {
            if (ShareManager.getInstance().isSharing() &&
                    !MeetingUtil.isViewOnlyMeeting()) {
                ConfHelper.stopShare((Context) activity);
            }

            PipCoHostModel coHostModel = (PipCoHostModel)ConfViewModelProvider.getInstance()
                    .getViewModel(activity, CoHostModel.class.getName());
            if (coHostModel != null) {
                coHostModel.onInfoBarrierChanged();
            } else {
                ZmExceptionDumpUtils.throwNullPointException("updateBarrierChange");
            }

            ConfTipHelper.showTip(activity.getSupportFragmentManager(),
                    TipMessageType.TIP_UNABLE_TO_SHARE.name(),
                    null, activity.getString(R.string.zm_unable_to_share_in_meeting_msg_93170), 3000L);

            if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(activity)) {
                ZmAccessibilityUtils.announceForAccessibilityCompat(activity.getWindow().getDecorView(),
                        activity.getString(R.string.zm_unable_to_share_in_meeting_msg_93170));
            }
        }
    }

    /**
     * A missing activity ends the call. A null or empty url skips opening a browser but still
     * finishes a ConfActivityHost, so this command always closes the meeting screen when a host
     * activity is present.
     */
    private void openExternalUrl(String url) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!ZmStringUtils.isEmptyOrNull(url)) {
            ZmIntentUtils.openURL(activity, url, true);
        }
        if (activity instanceof ConfActivityHost) {
            ActivityExitHelper.finishActivity((ConfActivityHost) activity);
        }
    }

    @Override
    protected String getTag() {
        return "ZmConfStatusUIProxy";
    }
}
