/*
 * Fans conference events out to every video unit inside a scrollable gallery view. attachLifecycle
 * registers four observer groups: user commands and conference commands keyed by int in
 * SparseArrays, and conference live data and UI commands keyed by enum in HashMaps. Most observers
 * null-check their payload, then call a private method that wraps one unit call in a
 * RenderUnitAction and hands it to runOnEachUnit. runOnEachUnit asks the view for its unit list at
 * each event, so units added or removed between events are reached without registering again.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.renderview;

import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.broadcast.model.pt.PtCommonEventParam;
import com.belrozo.videobox.confapp.meeting.scene.IZmUserSubscribingRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmVideoRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmScrollableGalleryItemView;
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

/**
 * Extends AbsRenderViewHandler rather than SingleRenderViewHandler and keeps no handler fields;
 * all work goes through the attached gallery view's units.
 */
public class UserVideoGalleryViewProxy<T extends ZmScrollableGalleryItemView> extends AbsRenderViewHandler<T>
        implements GalleryViewUiCallback {

    public UserVideoGalleryViewProxy(String tag) {
        super(tag);
    }

    /**
     * Delegates to the view; with no view attached it reports via throwNullPointException and
     * returns.
     */
    @Override
    public void updateSubscription() {
        T view = getRenderView();
        if (view == null) {
            ZmExceptionDumpUtils.throwNullPointException("updateSubscription");
            return;
        }
        ZMLog.d(getTag(), " updateSubscription userVideoGalleryView=" + view);
        view.updateSubscription();
    }

    private void observeConfUiCmds(FragmentActivity activity, LifecycleOwner lifecycleOwner) {
        HashMap<ZmConfUICmdType, Observer> map = new HashMap<>();
        map.put(ZmConfUICmdType.PT_COMMON_EVENT, new Observer<PtCommonEventParam>() {
            @Override
            public void onChanged(PtCommonEventParam event) {
                if (event == null) {
                    ZmExceptionDumpUtils.throwNullPointException("PT_COMMON_EVENT");
                    return;
                }
                // Only event type 3 reacts, setting VideoAudioPolicy.getSecondaryVideoQuality() as
                // the aspect mode on every unit; other types are ignored.
                if (event.getEventType() == 3) {
                    applyAspectMode(VideoAudioPolicy.getSecondaryVideoQuality());
                }
            }
        });

        map.put(ZmConfUICmdType.SETTING_STATUS_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean listenerIds) {
                if (listenerIds == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SETTING_STATUS_CHANGED");
                    return;
                }
                // Any non-null value calls refreshBacksplash(0, true); the Boolean's value is not
                // read, and no unit is visited.
                BacksplashUtil.refreshBacksplash(0, true);

            }
        });
        liveData.addConfUICmdObservers(activity, lifecycleOwner, map);
    }

    /**
     * Keys 91 and 46 both lead to notifyNameChanged and keys 10 and 23 both to
     * notifyAudioStatusChanged, so either command of a pair updates the units the same way.
     */
    private void observeUserStatusCmds(FragmentActivity activity, LifecycleOwner lifecycleOwner) {
        SparseArray<Observer> map = new SparseArray<>();
        map.put(91, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(UserCmdEvent event) {
                if (event == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_PRONOUNS_STATUS_CHANGED");
                    return;
                }

                notifyNameChanged(event.getInstType(), event.getUserId());
            }
        });
        map.put(46, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(UserCmdEvent event) {
                // requireNonNull throws NullPointerException with this message on a null event,
                // instead of reporting and returning as the neighbouring observers do.
                Objects.requireNonNull(event, "CMD_USER_NAME_CHANGED");
                notifyNameChanged(event.getInstType(), event.getUserId());
            }
        });

        map.put(97, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(UserCmdEvent event) {
                if (event == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_NAMETAG_CHANGED");
                    return;
                }

                notifyNameTagChanged(event.getInstType(), event.getUserId());
            }
        });
        map.put(59, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(UserCmdEvent event) {
                // The event is only null-checked; onSpotlightStatusChanged takes no per-user data.
                Objects.requireNonNull(event, "CMD_GROUP_LAYOUT_UPDATE");
                onSpotlightStatusChanged();
            }
        });
        map.put(5, new Observer<UserInstTypeListEvent>() {
            @Override
            public void onChanged(UserInstTypeListEvent event) {
                if (event == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_STATUS");
                    return;
                }
                // The whole list event is passed on; notifyVideoStatusChanged chooses its path
                // from the list size.
                notifyVideoStatusChanged(event);
            }
        });

        map.put(86, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(UserCmdEvent event) {
                if (event == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_STATUS");
                    return;
                }
                notifySkintoneChanged(event.getInstType(), event.getUserId());
            }
        });

        map.put(10, new Observer<UserInstTypeListEvent>() {
            @Override
            public void onChanged(UserInstTypeListEvent event) {
                if (event == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_AUDIO_STATUS");
                    return;
                }

                notifyAudioStatusChanged(event);
            }
        });

        map.put(23, new Observer<UserInstTypeListEvent>() {
            @Override
            public void onChanged(UserInstTypeListEvent event) {
                if (event == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_AUDIO_TYPE_CHANGED");
                    return;
                }
                notifyAudioStatusChanged(event);
            }
        });

        map.put(16, new Observer<UserInstTypeListEvent>() {
            @Override
            public void onChanged(UserInstTypeListEvent event) {
                if (event == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_PIC_READY");
                    return;
                }
                notifyPictureReady(event);
            }
        });

        liveData.addUserCmdObservers(activity, lifecycleOwner, map);
    }

    /**
     * Each of these observers uses its Boolean only to reject null, then calls a no-argument
     * method on every unit.
     */
    private void observeWhitelistCmds(FragmentActivity activity, LifecycleOwner lifecycleOwner) {
        SparseArray<Observer> map = new SparseArray<>();
        map.put(205, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isWhitelisted) {
                if (isWhitelisted == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_VIDEO_ATTENTION_WHITELIST_CHANGED");
                    return;
                }

                onVideoFocusModeWhitelistChanged();
            }
        });

        map.put(185, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean watermarkD) {
                if (watermarkD == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_WATERMARK_STATUS_CHANGED");
                    return;
                }

                notifyWatermarkStatusChanged();

            }
        });

        map.put(144, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isWhitelisted) {
                if (isWhitelisted == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_AVATAR_PERMISSION_CHANGED");
                    return;
                }

                notifyAvatarPermissionChanged();
            }
        });
        liveData.addConfCmdObservers(activity, lifecycleOwner, map);
    }

    private void observeLiveData(FragmentActivity activity, LifecycleOwner lifecycleOwner) {
        HashMap<ZmConfLiveDataType, Observer> map = new HashMap<>();
        map.put(ZmConfLiveDataType.IN_SCENE_BEFORE_SWITCH_CAMERA, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isBefore) {
                if (isBefore == null) {
                    ZmExceptionDumpUtils.throwNullPointException("IN_SCENE_BEFORE_SWITCH_CAMERA");
                    return;
                }
                // Unboxed after the null check: true leads to onBeforeSwitchCamera on each unit,
                // false to onAfterSwitchCamera.
                notifyCameraSwitch(isBefore);
            }
        });

        map.put(ZmConfLiveDataType.ACTIVE_VIDEO_CHANGED, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(UserCmdEvent event) {
                // The event is only null-checked; no user is passed on, and every unit is told the
                // active video changed.
                Objects.requireNonNull(event, "ACTIVE_VIDEO_CHANGED");
                notifyActiveVideoChanged();
            }
        });
        liveData.addConfLiveDataObservers(activity, lifecycleOwner, map);
    }


    /**
     * Registers the four groups; no view has to be attached yet, because runOnEachUnit and
     * updateSubscription check for one when they run.
     */
    @Override
    public void attachLifecycle(FragmentActivity activity, LifecycleOwner lifecycleOwner) {
        observeUserStatusCmds(activity, lifecycleOwner);
        observeWhitelistCmds(activity, lifecycleOwner);
        observeLiveData(activity, lifecycleOwner);
        observeConfUiCmds(activity, lifecycleOwner);
    }

    private void notifyActiveVideoChanged() {
        runOnEachUnit(new RenderUnitAction() {
            @Override
            public void accept(IZmVideoRenderUnit toRenderUnit) {
                toRenderUnit.onActiveVideoChanged();
            }
        });
    }

    /**
     * The first parameter receives the event's inst type and the second its user ID; each unit
     * gets its own new UserCmdEvent built from them in that order.
     */
    private void notifyNameTagChanged(final int userId, final long nativeHandle) {
        runOnEachUnit(new RenderUnitAction() {
            @Override
            public void accept(IZmVideoRenderUnit toRenderUnit) {
                toRenderUnit.onNameTagChanged(new UserCmdEvent(userId, nativeHandle));
            }
        });
    }

    private void notifyAvatarPermissionChanged() {
        runOnEachUnit(new RenderUnitAction() {
            @Override
            public void accept(IZmVideoRenderUnit toRenderUnit) {
                toRenderUnit.onAvatarPermissionChanged();
            }
        });
    }


    private void onSpotlightStatusChanged() {
        runOnEachUnit(new RenderUnitAction() {
            @Override
            public void accept(IZmVideoRenderUnit toRenderUnit) {
                toRenderUnit.onSpotlightStatusChanged();
            }
        });
    }

    /**
     * Above 100 user IDs each unit refreshes audio state without the event; at 100 or fewer it
     * gets the event. E.g. 150 IDs call onAudioStatusChanged(), 3 IDs call
     * onAudioStatusChanged(event).
     */
    private void notifyAudioStatusChanged(UserInstTypeListEvent event) {
        if (event.getUserIds().size() > 100) {
            runOnEachUnit(new RenderUnitAction() {
                @Override
                public void accept(IZmVideoRenderUnit toRenderUnit) {
                    toRenderUnit.onAudioStatusChanged();
                }
            });
        } else {
            runOnEachUnit(new RenderUnitAction() {
                @Override
                public void accept(IZmVideoRenderUnit toRenderUnit) {
                    toRenderUnit.onAudioStatusChanged(event);
                }
            });
        }
    }

    /**
     * Same 100-ID split as notifyAudioStatusChanged: more than 100 IDs call onVideoStatusChanged()
     * with no argument.
     */
    private void notifyVideoStatusChanged(UserInstTypeListEvent event) {
        if (event.getUserIds().size() > 100) {
            runOnEachUnit(new RenderUnitAction() {
                @Override
                public void accept(IZmVideoRenderUnit toRenderUnit) {

                    toRenderUnit.onVideoStatusChanged();
                }
            });
        } else {
            runOnEachUnit(new RenderUnitAction() {
                @Override
                public void accept(IZmVideoRenderUnit toRenderUnit) {

                    toRenderUnit.onVideoStatusChanged(event);
                }
            });
        }
    }

    private void notifyWatermarkStatusChanged() {
        runOnEachUnit(new RenderUnitAction() {
            @Override
            public void accept(IZmVideoRenderUnit toRenderUnit) {
                toRenderUnit.onWatermarkStatusChanged();
            }
        });
    }

    private void onVideoFocusModeWhitelistChanged() {
        runOnEachUnit(new RenderUnitAction() {
            @Override
            public void accept(IZmVideoRenderUnit toRenderUnit) {

                toRenderUnit.onVideoFocusModeWhitelistChanged();
            }
        });
    }


    /**
     * Same split again: exactly 100 IDs still pass the event to onPictureReady, while 101 call it
     * without one.
     */
    private void notifyPictureReady(final UserInstTypeListEvent event) {
        if (event.getUserIds().size() > 100) {
            runOnEachUnit(new RenderUnitAction() {
                @Override
                public void accept(IZmVideoRenderUnit toRenderUnit) {
                    toRenderUnit.onPictureReady();
                }
            });
        } else {
            runOnEachUnit(new RenderUnitAction() {
                @Override
                public void accept(IZmVideoRenderUnit toRenderUnit) {
                    toRenderUnit.onPictureReady(event);
                }
            });
        }
    }


    /**
     * Public entry that inverts the flag: stopROI true calls startOrStopExtensions(false) on every
     * video unit.
     */
    public void updateExtensionsState(final boolean stopROI) {
        runOnEachUnit(new RenderUnitAction() {
            @Override
            public void accept(IZmVideoRenderUnit renderUnit) {
                renderUnit.startOrStopExtensions(!stopROI);
            }
        });
    }

    /**
     * Same repacking of inst type and user ID as notifyNameTagChanged, but ends in onNameChanged.
     */
    private void notifyNameChanged(final int userId, final long nativeHandle) {
        runOnEachUnit(new RenderUnitAction() {
            @Override
            public void accept(IZmVideoRenderUnit renderUnit) {
                renderUnit.onNameChanged(new UserCmdEvent(userId, nativeHandle));
            }
        });
    }

    private void notifySkintoneChanged(final int userId, final long nativeHandle) {
        runOnEachUnit(new RenderUnitAction() {
            @Override
            public void accept(IZmVideoRenderUnit renderUnit) {
                renderUnit.onSkintoneChanged(new UserCmdEvent(userId, nativeHandle));
            }
        });
    }

    /**
     * Every video unit receives the same aspectMode value.
     */
    private void applyAspectMode(final int aspectMode) {
        runOnEachUnit(new RenderUnitAction() {
            @Override
            public void accept(IZmVideoRenderUnit renderUnit) {
                renderUnit.setAspectMode(aspectMode);
            }
        });
    }

    private void notifyCameraSwitch(boolean isBefore) {
        if (isBefore) {
            runOnEachUnit(new RenderUnitAction() {
                @Override
                public void accept(IZmVideoRenderUnit renderUnit) {
                    renderUnit.onBeforeSwitchCamera();
                }
            });

        } else {
            runOnEachUnit(new RenderUnitAction() {
                @Override
                public void accept(IZmVideoRenderUnit renderUnit) {
                    renderUnit.onAfterSwitchCamera();
                }
            });
        }

    }

    /**
     * Callback for runOnEachUnit; each notify method supplies one that makes a single call on a
     * unit.
     */
    private interface RenderUnitAction {
        void accept(IZmVideoRenderUnit renderUnit);
    }

    /**
     * With no view it reports via throwNullPointException and returns; an empty unit list is only
     * logged. Null entries and units that are not IZmVideoRenderUnit are skipped, so a list of
     * three where one is null and one is not a video unit runs the action once.
     */
    private void runOnEachUnit(RenderUnitAction action) {
        T view = getRenderView();
        if (view == null) {
            ZmExceptionDumpUtils.throwNullPointException("runOnEachUnit");
            return;
        }
        ArrayList<IZmUserSubscribingRenderUnit> units = view.getUnits();
        if (units.isEmpty()) {
            ZMLog.d(getTag(), "runOnEachUnit units size=%d", units.size());
            return;
        }

        for (IZmUserSubscribingRenderUnit unit : units) {
            if (unit == null) {
                continue;
            }
            if (!(unit instanceof IZmVideoRenderUnit)) {
                continue;
            }
            action.accept((IZmVideoRenderUnit) unit);
        }
    }
}
