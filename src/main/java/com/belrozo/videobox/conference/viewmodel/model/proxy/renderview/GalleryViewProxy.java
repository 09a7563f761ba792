/*
 * Fans conference events out to every video unit inside a gallery render view. attachLifecycle
 * registers four groups of observers: user commands, conference commands, scene live data and UI
 * commands. Each group is keyed either by a command number or by a type. Most handlers report a
 * null payload through the exception dump helper and return. A few instead throw through
 * requireNonNull or unbox the value directly. Nearly every handler ends in runOnEachUnit, which
 * applies one RenderUnitAction to each unit of the current gallery view. Status events that carry
 * more than 100 user ids switch to the unit's no-argument refresh instead of passing the id list.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.renderview;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.broadcast.model.pt.PtCommonEventParam;
import com.belrozo.videobox.confapp.meeting.scene.IZmUserSubscribingRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmVideoRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmAbsRenderView;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoGalleryView;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.AbsRenderViewHandler;
import com.belrozo.videobox.util.VideoAudioPolicy;
import com.belrozo.videobox.utils.meeting.BacksplashUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import com.belrozo.videobox.conference.viewmodel.model.proxy.renderview.GalleryViewUiCallback;
import us.zoom.proguard.UserCmdEvent;
import us.zoom.proguard.UserInstTypeListEvent;

public class GalleryViewProxy<T extends ZmUserVideoGalleryView> extends AbsRenderViewHandler<T>
        implements GalleryViewUiCallback {


    public GalleryViewProxy(@NonNull String dataModelTag) {
        super(dataModelTag);
    }


    /**
     * Wrappers like this one each turn one conference event into a single call on every video unit
     * through runOnEachUnit. They carry no event data.
     */
    private void dispatchWatermarkStatusChanged() {
        runOnEachUnit(new RenderUnitAction() {
            @Override
            public void run(IZmVideoRenderUnit unit) {
                unit.onWatermarkStatusChanged();
            }
        });
    }

    private void onSpotlightStatusChanged() {
        runOnEachUnit(new RenderUnitAction() {
            @Override
            public void run(IZmVideoRenderUnit unit) {
                unit.onSpotlightStatusChanged();
            }
        });
    }

    private void onVideoFocusModeWhitelistChanged() {
        runOnEachUnit(new RenderUnitAction() {
            @Override
            public void run(IZmVideoRenderUnit unit) {
                unit.onVideoFocusModeWhitelistChanged();
            }
        });
    }

    private void dispatchAvatarPermissionChanged() {
        runOnEachUnit(new RenderUnitAction() {
            @Override
            public void run(IZmVideoRenderUnit unit) {
                unit.onAvatarPermissionChanged();
            }
        });
    }

    private void dispatchActiveVideoChanged() {
        runOnEachUnit(new RenderUnitAction() {
            @Override
            public void run(IZmVideoRenderUnit unit) {
                unit.onActiveVideoChanged();
            }
        });
    }


    /**
     * Unlike the fan-out methods, this method updates the subscription on the gallery view as a
     * whole. When no view is attached, the missing view is reported through the exception dump
     * helper and nothing is updated.
     */
    @Override
    public void updateSubscription() {
        ZmUserVideoGalleryView userVideoGalleryView = (ZmUserVideoGalleryView) getRenderView();
        if (userVideoGalleryView == null) {
            ZmExceptionDumpUtils.throwNullPointException("updateSubscription");
            return;
        }
        ZMLog.d(getTag(), " updateSubscription userVideoGalleryView=" + userVideoGalleryView);
        userVideoGalleryView.updateSubscription();
    }

    /**
     * UI command observers. A common event whose type is 3 reapplies VideoAudioPolicy's secondary
     * video quality as the aspect mode of every unit. The backsplash and settings observers behave
     * like the ones in the single-view proxy.
     */
    private void bindUiCmdObservers(@Nullable FragmentActivity activity, @NonNull LifecycleOwner lifecycleOwner) {
        HashMap<ZmConfUICmdType, Observer> observerHashMap = new HashMap<>();

        observerHashMap.put(ZmConfUICmdType.PT_COMMON_EVENT, new Observer<PtCommonEventParam>() {
            @Override
            public void onChanged(PtCommonEventParam ptCommonEvent) {
                if (ptCommonEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("PT_COMMON_EVENT");
                    return;
                }
                int eventReson = ptCommonEvent.getEventType();
                // Any other event type is ignored.
                if (eventReson == 3) {
                    setAspectMode(VideoAudioPolicy.getSecondaryVideoQuality());
                }
            }
        });

        observerHashMap.put(ZmConfUICmdType.BACKSPLASH_DOWNLOAD_RESULT, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only a true result updates the view; a false result leaves the current
                // backsplash as it is.
                if (!aBoolean) {
                    return;
                }
                //refresh splash
                ZmAbsRenderView renderView = (ZmUserVideoGalleryView) getRenderView();
                if (renderView != null) {
                    renderView.setBacksplash(BacksplashUtil.getBacksplash());
                }
            }
        });

        observerHashMap.put(ZmConfUICmdType.SETTING_STATUS_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Any non-null value triggers the backsplash refresh, because the flag is not
                // read.
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SETTING_STATUS_CHANGED");
                } else {
                    BacksplashUtil.refreshBacksplash(0, true);
                }
            }
        });

        liveData.addConfUICmdObservers(activity, lifecycleOwner, observerHashMap);
    }


    /**
     * User command observers keyed by numeric command ids. Several ids share a handler: 91 and 46
     * both refresh names through updateUserName, and 10 and 23 both go to onUserAudioStatus.
     */
    private void bindVideoCmdObservers(@Nullable FragmentActivity activity, @NonNull LifecycleOwner lifecycleOwner) {
        SparseArray<Observer> observerSparseArray = new SparseArray<>();

        observerSparseArray.put(91, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(UserCmdEvent userCmdEvent) {
                if (userCmdEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_PRONOUNS_STATUS_CHANGED");
                    return;
                }
                updateUserName(userCmdEvent.getInstType(), userCmdEvent.getUserId());
            }
        });

        observerSparseArray.put(46, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(UserCmdEvent userCmdEvent) {
                // Unlike its neighbours, this handler does not report and return on a null event;
                // requireNonNull throws a NullPointerException instead.
                Objects.requireNonNull(userCmdEvent, "CMD_USER_NAME_CHANGED");
                updateUserName(userCmdEvent.getInstType(), userCmdEvent.getUserId());
            }
        });

        observerSparseArray.put(97, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(UserCmdEvent userCmdEvent) {
                if (userCmdEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_NAMETAG_CHANGED");
                    return;
                }
                updateUserNameTag(userCmdEvent.getInstType(), userCmdEvent.getUserId());
            }
        });

        observerSparseArray.put(59, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(UserCmdEvent userCmdEvent) {
                // Apart from the null check, the event's contents are unused. Any non-null event
                // refreshes spotlight state on every unit.
                Objects.requireNonNull(userCmdEvent, "CMD_GROUP_LAYOUT_UPDATE");
                onSpotlightStatusChanged();
            }
        });

        observerSparseArray.put(5, new Observer<UserInstTypeListEvent>() {
            @Override
            public void onChanged(UserInstTypeListEvent userInstTypeListEvent) {
                if (userInstTypeListEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_STATUS");
                    return;
                }
                // The full event, with its list of user ids, is passed on so that
                // onUserVideoStatusChanged can choose between the targeted refresh and the broad
                // one.
                onUserVideoStatusChanged(userInstTypeListEvent);
            }
        });


        observerSparseArray.put(86, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(UserCmdEvent userCmdEvent) {
                if (userCmdEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_SKIN_TONE_UPDATE");
                    return;
                }
                // Builds a skin tone notice for this instance type and user and sends it to every
                // unit.
                updateUserSkintone(userCmdEvent.getInstType(), userCmdEvent.getUserId());
            }
        });


        //音频状态发生变化
        observerSparseArray.put(10, new Observer<UserInstTypeListEvent>() {
            @Override
            public void onChanged(UserInstTypeListEvent userInstTypeListEvent) {
                if (userInstTypeListEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_AUDIO_STATUS");
                    return;
                }
                onUserAudioStatus(userInstTypeListEvent);
            }
        });
        //音频类型发生变化
        observerSparseArray.put(23, new Observer<UserInstTypeListEvent>() {
            @Override
            public void onChanged(UserInstTypeListEvent userInstTypeListEvent) {
                if (userInstTypeListEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_AUDIO_TYPE_CHANGED");
                    return;
                }
                onUserAudioStatus(userInstTypeListEvent);
            }
        });

        observerSparseArray.put(16, new Observer<UserInstTypeListEvent>() {
            @Override
            public void onChanged(UserInstTypeListEvent userInstTypeListEvent) {
                if (userInstTypeListEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_PIC_READY");
                    return;
                }
                // Picture-ready events refresh the units using the same cutoff of more than 100
                // ids as the status handlers.
                refreshUserVideoView(userInstTypeListEvent);
            }
        });
        liveData.addUserCmdObservers(activity, lifecycleOwner, observerSparseArray);
    }

    /**
     * Conference command observers for ids 205, 185 and 144. Each non-null value, whether true or
     * false, causes a full fan-out, because the flag itself is never read.
     */
    private void bindConfUiCmdObservers(@Nullable FragmentActivity activity, @NonNull LifecycleOwner lifecycleOwner) {
        SparseArray<Observer> observerSparseArray = new SparseArray<>();
        observerSparseArray.put(205, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_VIDEO_ATTENTION_WHITELIST_CHANGED");
                    return;
                }
                onVideoFocusModeWhitelistChanged();
            }
        });

        observerSparseArray.put(185, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_WATERMARK_STATUS_CHANGED");
                    return;
                }
                dispatchWatermarkStatusChanged();
            }
        });

        observerSparseArray.put(144, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_AVATAR_PERMISSION_CHANGED");
                    return;
                }
                dispatchAvatarPermissionChanged();
            }
        });

        // These observers go to the conference command registration, while the user command
        // observers above were sent through addUserCmdObservers.
        liveData.addConfCmdObservers(activity, lifecycleOwner, observerSparseArray);
    }

    /**
     * Scene observers: one covers the camera switch phase and one covers changes to the active
     * video.
     */
    private void bindSceneLiveData(@NonNull FragmentActivity activity, @NonNull LifecycleOwner lifecycleOwner) {

        HashMap<ZmConfLiveDataType, Observer> instSLiveDataImpl_observers = new HashMap<>();

        instSLiveDataImpl_observers.put(ZmConfLiveDataType.IN_SCENE_BEFORE_SWITCH_CAMERA, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("IN_SCENE_BEFORE_SWITCH_CAMERA");
                    return;
                }
                // The flag selects the phase: true calls onBeforeSwitchCamera on each unit and
                // false calls onAfterSwitchCamera.
                dispatchSwitchCamera(aBoolean);
            }
        });

        instSLiveDataImpl_observers.put(ZmConfLiveDataType.ACTIVE_VIDEO_CHANGED, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(UserCmdEvent aLong) {
                // A null event throws. The event's user is not passed on; each unit simply
                // receives onActiveVideoChanged.
                Objects.requireNonNull(aLong, "ACTIVE_VIDEO_CHANGED");
                dispatchActiveVideoChanged();
            }
        });

        liveData.addConfLiveDataObservers(activity, lifecycleOwner, instSLiveDataImpl_observers);
    }

    /**
     * Registers every observer group in order: user commands, conference commands, scene data,
     * then UI commands.
     */
    @Override
    public void attachLifecycle(@Nullable FragmentActivity activity, @NonNull LifecycleOwner lifecycleOwner) {
        //订阅音视频等相关数据
        bindVideoCmdObservers(activity, lifecycleOwner);
        //订阅 水印 等 Conf相关数据
        bindConfUiCmdObservers(activity, lifecycleOwner);
        //订阅相关scene所需要的数据
        bindSceneLiveData(activity, lifecycleOwner);
        //订阅 虚拟背景/水印 完成等
        bindUiCmdObservers(activity, lifecycleOwner);
    }


    /**
     * A new UserCmdEvent is built inside the action, so each unit receives its own event object
     * for the same instance type and user.
     */
    private void updateUserSkintone(final int instType, final long userId) {
        runOnEachUnit(new RenderUnitAction() {
            @Override
            public void run(IZmVideoRenderUnit unit) {
                unit.onSkintoneChanged(new UserCmdEvent(instType, userId));
            }
        });
    }

    private void setAspectMode(final int aspectMode) {
        runOnEachUnit(new RenderUnitAction() {
            @Override
            public void run(IZmVideoRenderUnit unit) {
                unit.setAspectMode(aspectMode);
            }
        });
    }

    /**
     * Callback type for runOnEachUnit. The anonymous classes capture final locals such as
     * aspectMode, instType and userId, or the stopped flag.
     */
    private interface RenderUnitAction {
        void run(IZmVideoRenderUnit renderUnit);
    }

    /**
     * Applies the action only to units of the current gallery view. For example, the units [video
     * A, null, a subscribing unit that is not a video unit, video B] result in exactly two calls,
     * one for A and one for B.
     */
    private void runOnEachUnit(RenderUnitAction action) {
        ZmUserVideoGalleryView userVideoGalleryView = (ZmUserVideoGalleryView) getRenderView();
        // With no view attached, the missing view is reported and no action runs.
        if (userVideoGalleryView == null) {
            ZmExceptionDumpUtils.throwNullPointException("runOnEachUnit");
            return;
        }

        ArrayList<IZmUserSubscribingRenderUnit> units = userVideoGalleryView.getUnits();
        // An empty unit list is logged and returns early, before the loop starts.
        if (units.isEmpty()) {
            ZMLog.d(getTag(), "runOnEachUnit units size=%d", units.size());
            return;
        }
        for (IZmUserSubscribingRenderUnit imgRenderUnit : units) {
            if (imgRenderUnit == null) {
                continue;
            }
            // Null entries, and units that are not IZmVideoRenderUnit, are skipped instead of
            // being cast.
            if (imgRenderUnit instanceof IZmVideoRenderUnit) {
                action.run((IZmVideoRenderUnit) imgRenderUnit);
            }
        }
    }

    /**
     * Passes the inverse of the flag to every video unit. setExtensionsStopped(true) sends false
     * to startOrStopExtensions, and setExtensionsStopped(false) sends true.
     */
    public void setExtensionsStopped(final boolean stopped) {
        runOnEachUnit(new RenderUnitAction() {
            @Override
            public void run(IZmVideoRenderUnit unit) {
                unit.startOrStopExtensions(!stopped);
            }
        });
    }

    /**
     * Sends a name tag notice for the given instance type and user to every unit, with a fresh
     * event for each unit.
     */
    private void updateUserNameTag(final int instType, final long userId) {
        runOnEachUnit(new RenderUnitAction() {
            @Override
            public void run(IZmVideoRenderUnit unit) {
                unit.onNameTagChanged(new UserCmdEvent(instType, userId));
            }
        });
    }

    /**
     * Used by both command 91 and command 46. Each unit receives its own event for the user whose
     * name changed.
     */
    private void updateUserName(final int instType, final long userId) {
        runOnEachUnit(new RenderUnitAction() {
            @Override
            public void run(IZmVideoRenderUnit unit) {
                unit.onNameChanged(new UserCmdEvent(instType, userId));
            }
        });
    }


    /**
     * With more than 100 ids, each unit gets the no-argument onVideoStatusChanged. Otherwise each
     * unit receives the event itself. For example, 150 ids take the broad path, while exactly 100
     * still pass the event, because the test is strictly greater than.
     */
    private void onUserVideoStatusChanged(@NonNull UserInstTypeListEvent userInstTypeListEvent) {
        if (userInstTypeListEvent.getUserIds().size() > 100) {
            runOnEachUnit(new RenderUnitAction() {
                @Override
                public void run(IZmVideoRenderUnit renderUnit) {
                    renderUnit.onVideoStatusChanged();
                }
            });
        } else {
            runOnEachUnit(new RenderUnitAction() {
                @Override
                public void run(IZmVideoRenderUnit renderUnit) {
                    renderUnit.onVideoStatusChanged(userInstTypeListEvent);
                }
            });

        }
    }

    /**
     * Serves both command 10 and command 23, with the same strict greater-than-100 cutoff: 101 ids
     * call onAudioStatusChanged() with no argument, and 3 ids pass the event.
     */
    private void onUserAudioStatus(@NonNull UserInstTypeListEvent userInstTypeListEvent) {
        if (userInstTypeListEvent.getUserIds().size() > 100) {
            runOnEachUnit(new RenderUnitAction() {
                @Override
                public void run(IZmVideoRenderUnit renderUnit) {
                    renderUnit.onAudioStatusChanged();
                }
            });
        } else {
            runOnEachUnit(new RenderUnitAction() {
                @Override
                public void run(IZmVideoRenderUnit renderUnit) {
                    renderUnit.onAudioStatusChanged(userInstTypeListEvent);
                }
            });

        }
    }

    /**
     * Only the camera-switch phase is passed on; which camera is switched is not part of the call.
     */
    private void dispatchSwitchCamera(final boolean isBeforeSwitch) {
        if (isBeforeSwitch) {
            runOnEachUnit(new RenderUnitAction() {
                @Override
                public void run(IZmVideoRenderUnit unit) {
                    unit.onBeforeSwitchCamera();
                }
            });
        } else {
            runOnEachUnit(new RenderUnitAction() {
                @Override
                public void run(IZmVideoRenderUnit unit) {
                    unit.onAfterSwitchCamera();
                }
            });
        }
    }

    /**
     * Uses the same cutoff for pictures: more than 100 ids call onPictureReady() with no argument,
     * and otherwise the event with its list of ids is handed to each unit.
     */
    private void refreshUserVideoView(@NonNull UserInstTypeListEvent userInstTypeListEvent) {
        if (userInstTypeListEvent.getUserIds().size() > 100) {
            runOnEachUnit(new RenderUnitAction() {
                @Override
                public void run(IZmVideoRenderUnit renderUnit) {
                    renderUnit.onPictureReady();
                }
            });
        } else {
            runOnEachUnit(new RenderUnitAction() {
                @Override
                public void run(IZmVideoRenderUnit renderUnit) {
                    renderUnit.onPictureReady(userInstTypeListEvent);
                }
            });

        }
    }
}
