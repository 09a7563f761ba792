/*
 * Forwards conference events to one user-video render view and its rendering unit. attachLifecycle
 * registers four observer groups on the inherited liveData: conference live-data types, conference
 * UI commands, user commands keyed by int, and conference commands keyed by int. Each observer
 * rejects a null payload and then calls a sink or on method. That method gets the current unit
 * from getRenderingUnit or the view from getRenderView, checks it for null or type, and forwards
 * the event. List events with more than 100 user ids are sent on as a full update without the
 * list; smaller lists are passed through so the unit can match its own user.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.broadcast.model.pt.PtCommonEventParam;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnitMessageConsumer;
import com.belrozo.videobox.confapp.meeting.scene.IZmVideoRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleUserSubscribingView;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoRenderUnit;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.proxy.ui.ConfViewBindable;
import com.belrozo.videobox.util.VideoAudioPolicy;
import com.belrozo.videobox.utils.meeting.BacksplashUtil;
import com.belrozo.videobox.utils.meeting.MeetingUtil;
import com.belrozo.videobox.view.video.ZmBaseThumbnailRenderView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.proguard.RenderOperation;
import us.zoom.proguard.UserCmdEvent;
import us.zoom.proguard.UserInstTypeListEvent;
import us.zoom.proguard.UserVideoSink;
import us.zoom.proguard.VideoAttentionView;

/**
 * Unlike ShareProxyHandler, this handler also handles audio, name, name tag, skin tone, camera
 * switch, spotlight and attention events, and several of them are checked against the user the
 * unit shows.
 */
public class UserVideoProxyHandler<T extends ZmSingleUserSubscribingView> extends SingleRenderViewHandler<T> implements UserVideoSink, ConfViewBindable {
    public UserVideoProxyHandler(String tag) {
        super(tag);
    }

    @Override
    public void attachLifecycle(FragmentActivity fragmentActivity, LifecycleOwner lifecycleOwner) {
        // Each group is registered on its own channel with the same activity and lifecycle owner.
        bindSceneLiveData(fragmentActivity, lifecycleOwner);
        bindConfUiCmdObservers(fragmentActivity, lifecycleOwner);
        bindVideoCmdObservers(fragmentActivity, lifecycleOwner);
        bindUiCmdObservers(fragmentActivity, lifecycleOwner);
    }

    private void bindSceneLiveData(FragmentActivity fragmentActivity, LifecycleOwner lifecycleOwner) {
        // These observers are keyed by ZmConfLiveDataType constants in a raw HashMap, not by int
        // keys as in the SparseArray groups below.
        HashMap hashMap = new HashMap();
        hashMap.put(ZmConfLiveDataType.UPDATE_ACTIVE_SCENE_AVATAR, new Observer<Boolean>() {
            public void onChanged(Boolean bool) {
                if (bool == null) {
                    ZmExceptionDumpUtils.throwNullPointException("UPDATE_ACTIVE_SCENE_AVATAR");
                } else {
                    UserVideoProxyHandler.this.sinkAvatarPermissionChanged();
                }
            }
        });
        hashMap.put(ZmConfLiveDataType.ON_NETWORK_RESTRICTION_MODE_CHANGED, new Observer<Boolean>() {
            public void onChanged(Boolean bool) {
                if (bool == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_NETWORK_RESTRICTION_MODE_CHANGED");
                } else {
                    UserVideoProxyHandler.this.sinkNetworkRestrictionChanged();
                }
            }
        });
        hashMap.put(ZmConfLiveDataType.IN_SCENE_BEFORE_SWITCH_CAMERA, new Observer<Boolean>() {
            public void onChanged(Boolean bool) {
                if (bool == null) {
                    ZmExceptionDumpUtils.throwNullPointException("IN_SCENE_BEFORE_SWITCH_CAMERA");
                } else {
                    // The Boolean is unboxed into sinkSwitchCamera's isBefore flag: true leads to
                    // onBeforeSwitchCamera and false to onAfterSwitchCamera.
                    UserVideoProxyHandler.this.sinkSwitchCamera(bool);
                }
            }
        });
        hashMap.put(ZmConfLiveDataType.ACTIVE_VIDEO_CHANGED, new Observer<UserCmdEvent>() {
            public void onChanged(UserCmdEvent userCmdEvent) {
                if (userCmdEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ACTIVE_VIDEO_CHANGED");
                } else {
                    // The UserCmdEvent is only checked for null; the unit learns that the active
                    // video changed but gets no details of the change.
                    UserVideoProxyHandler.this.sinkActiveVideoChanged();
                }
            }
        });
        liveData.addConfLiveDataObservers(fragmentActivity, lifecycleOwner, hashMap);
    }

    private void bindConfUiCmdObservers(FragmentActivity fragmentActivity, LifecycleOwner lifecycleOwner) {
        HashMap hashMap = new HashMap();
        hashMap.put(ZmConfUICmdType.PT_COMMON_EVENT, new Observer<PtCommonEventParam>() {
            public void onChanged(PtCommonEventParam ptCommonEvent) {
                if (ptCommonEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("PT_COMMON_EVENT");
                } else if (ptCommonEvent.getEventType() == 3) {
                    UserVideoProxyHandler.this.updateAspectMode();
                }
            }
        });
        hashMap.put(ZmConfUICmdType.MY_AUDIO_TYPE_CHANGED, new Observer<Long>() {
            public void onChanged(Long audioType) {
                if (audioType == null) {
                    ZmExceptionDumpUtils.throwNullPointException("MY_AUDIO_TYPE_CHANGED");
                } else {
                    // The Long audio type is only checked for null; onMyAudioTypeChanged reads the
                    // local user from the default conference instead.
                    UserVideoProxyHandler.this.onMyAudioTypeChanged();
                }
            }
        });
        liveData.addConfUICmdObservers(fragmentActivity, lifecycleOwner, hashMap);
    }

    private void bindVideoCmdObservers(FragmentActivity fragmentActivity, LifecycleOwner lifecycleOwner) {
        SparseArray sparseArray = new SparseArray();
        // The int keys here select user commands on liveData; the strings passed to
        // throwNullPointException only label the null report.
        sparseArray.put(17, new Observer<UserInstTypeListEvent>() {
            public void onChanged(UserInstTypeListEvent userInstTypeListEvent) {
                if (userInstTypeListEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_QUALITY_CHANGED");
                } else {
                    UserVideoProxyHandler.this.onUserVideoQualityChanged(userInstTypeListEvent);
                }
            }
        });
        sparseArray.put(91, new Observer<UserCmdEvent>() {
            public void onChanged(UserCmdEvent userCmdEvent) {
                if (userCmdEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_PRONOUNS_STATUS_CHANGED");
                } else {
                    // Keys 91 and 46 both go to sinkUserNameChanged, so both commands end in
                    // onNameChanged on the unit with their event.
                    UserVideoProxyHandler.this.sinkUserNameChanged(userCmdEvent);
                }
            }
        });
        sparseArray.put(59, new Observer<UserCmdEvent>() {
            public void onChanged(UserCmdEvent userCmdEvent) {
                // Objects.requireNonNull throws NullPointerException with this message for a null
                // event, so onSpotlightStatusChanged runs only for a non-null one; the event's
                // content is not used.
                Objects.requireNonNull(userCmdEvent, "CMD_GROUP_LAYOUT_UPDATE");
                UserVideoProxyHandler.this.onSpotlightStatusChanged();
            }
        });
        sparseArray.put(10, new Observer<UserInstTypeListEvent>() {
            public void onChanged(UserInstTypeListEvent userInstTypeListEvent) {
                if (userInstTypeListEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_AUDIO_STATUS");
                } else {
                    UserVideoProxyHandler.this.onUserAudioStatus(userInstTypeListEvent);
                }
            }
        });
        sparseArray.put(16, new Observer<UserInstTypeListEvent>() {
            public void onChanged(UserInstTypeListEvent userInstTypeListEvent) {
                if (userInstTypeListEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_PIC_READY");
                } else {
                    UserVideoProxyHandler.this.sinkPictureReady(userInstTypeListEvent);
                }
            }
        });
        sparseArray.put(46, new Observer<UserCmdEvent>() {
            public void onChanged(UserCmdEvent userCmdEvent) {
                if (userCmdEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_NAME_CHANGED");
                } else {
                    UserVideoProxyHandler.this.sinkUserNameChanged(userCmdEvent);
                }
            }
        });
        sparseArray.put(97, new Observer<UserCmdEvent>() {
            public void onChanged(UserCmdEvent userCmdEvent) {
                if (userCmdEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_NAMETAG_CHANGED");
                } else {
                    UserVideoProxyHandler.this.sinkUserNameTagChanged(userCmdEvent);
                }
            }
        });
        sparseArray.put(5, new Observer<UserInstTypeListEvent>() {
            public void onChanged(UserInstTypeListEvent userInstTypeListEvent) {
                if (userInstTypeListEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_STATUS");
                } else {
                    // Key 5 does two things in this order: the unit is told about the status
                    // change first, then a VideoAttentionView view is refreshed; key 18 below does
                    // only the refresh.
                    UserVideoProxyHandler.this.onUserVideoStatusChanged(userInstTypeListEvent);
                    UserVideoProxyHandler.this.refreshUserVideoView(userInstTypeListEvent);
                }
            }
        });
        sparseArray.put(86, new Observer<UserCmdEvent>() {
            public void onChanged(UserCmdEvent userCmdEvent) {
                if (userCmdEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_SKIN_TONE_UPDATE");
                } else {
                    UserVideoProxyHandler.this.sinkSkintoneChanged(userCmdEvent);
                }
            }
        });
        sparseArray.put(18, new Observer<UserInstTypeListEvent>() {
            public void onChanged(UserInstTypeListEvent userInstTypeListEvent) {
                if (userInstTypeListEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_DATASIZECHANGED");
                } else {
                    UserVideoProxyHandler.this.refreshUserVideoView(userInstTypeListEvent);
                }
            }
        });
        liveData.addUserCmdObservers(fragmentActivity, lifecycleOwner, sparseArray);
    }

    private void bindUiCmdObservers(FragmentActivity fragmentActivity, LifecycleOwner lifecycleOwner) {
        SparseArray sparseArray = new SparseArray();
        sparseArray.put(205, new Observer<Boolean>() {
            public void onChanged(Boolean bool) {
                if (bool == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_VIDEO_FOCUS_WHITELIST_CHANGED");
                } else {
                    UserVideoProxyHandler.this.onVideoFocusModeWhitelistChanged();
                }
            }
        });
        // This is the same key 185 as in ShareProxyHandler and also ends in
        // onWatermarkStatusChanged on the unit.
        sparseArray.put(185, new Observer<Boolean>() {
            public void onChanged(Boolean bool) {
                if (bool == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_WATERMARK_STATUS_CHANGED");
                } else {
                    UserVideoProxyHandler.this.sinkWatermarkStatusChanged();
                }
            }
        });
        liveData.addConfCmdObservers(fragmentActivity, lifecycleOwner, sparseArray);
    }

    @Override
    public void onMyAudioTypeChanged() {
        // The default conference instance gives both the instance type and the local user's node
        // id; with no local user, nothing is updated.
        IConfInst confInst = ConfInstManager.getInstance().getDefaultConfInst();
        CmmUser myself = confInst.getMyself();
        if (myself != null) {
            updateUserAudioStatus(confInst.getConfinstType(), myself.getNodeId());
        }
    }

    @Override
    public void onSpotlightStatusChanged() {
        ZMLog.i(getTag(), "onSpotlightStatusChanged");
        IZmRenderUnitMessageConsumer renderingUnit = getRenderingUnit();
        if (renderingUnit != null) {
            renderingUnit.onSpotlightStatusChanged();
        }
    }

    /**
     * Notifies the unit only when it is a ZmUserVideoRenderUnit that shows the given user. The
     * unit's user id is mapped to a node id through the unit's own conference instance when that
     * user is found; if not, the raw id is compared. For example, a unit with user id 12 whose
     * CmmUser has node id 34 matches a call with nodeId 34 when isSameUser also accepts the two
     * instance types.
     */
    private void updateUserAudioStatus(int confInstType, long nodeId) {
        IDefaultConfStatus confStatus = ConfInstManager.getInstance().getConfStatus(confInstType);
        // Without a status object there is nothing to run isSameUser on, so the update is logged
        // and dropped.
        if (confStatus == null) {
            ZMLog.e(getTag(), "updateUserAudioStatus: cannot get confStatus.");
            return;
        }
        IZmRenderUnit renderingUnit = getRenderingUnit();
        if (renderingUnit instanceof ZmUserVideoRenderUnit) {
            ZmUserVideoRenderUnit zmUserVideoRenderUnit = (ZmUserVideoRenderUnit) renderingUnit;
            long userId = zmUserVideoRenderUnit.getUserId();
            CmmUser userById = ConfInstManager.getInstance().getConfInst(zmUserVideoRenderUnit.getConfInstType()).getUserById(userId);
            if (userById != null) {
                userId = userById.getNodeId();
            }
            // An id of zero after the mapping never matches, so a unit with no user gets no audio
            // update.
            if (userId != 0 && confStatus.isSameUser(confInstType, nodeId, zmUserVideoRenderUnit.getConfInstType(), userId)) {
                zmUserVideoRenderUnit.onAudioStatusChanged();
            }
        }
    }

    @Override
    public void stopRenderView(boolean clearRender) {
        ZmSingleUserSubscribingView zmSingleUserSubscribingView = (ZmSingleUserSubscribingView) getRenderView();
        if (zmSingleUserSubscribingView != null) {
            zmSingleUserSubscribingView.stopRunning(clearRender);
        }
    }

    @Override
    public void onUserVideoStatusChanged(UserInstTypeListEvent userInstTypeListEvent) {
        String tag = getTag();
        ZMLog.i(tag, "onUserVideoStatusChanged");
        IZmRenderUnit renderingUnit = getRenderingUnit();
        // instanceof also rejects a null unit, so no video status is forwarded while nothing is
        // bound.
        if (renderingUnit instanceof IZmVideoRenderUnit) {
            IZmVideoRenderUnit iZmVideoRenderUnit = (IZmVideoRenderUnit) renderingUnit;
            // Large user lists trigger a full refresh instead of a per-user update.
            if (userInstTypeListEvent.getUserIds().size() > 100) {
                iZmVideoRenderUnit.onVideoStatusChanged();
            } else {
                iZmVideoRenderUnit.onVideoStatusChanged(userInstTypeListEvent);
            }
        }
    }

    @Override
    public void restartVideoView() {
        ZmSingleUserSubscribingView zmSingleUserSubscribingView = (ZmSingleUserSubscribingView) getRenderView();
        if (zmSingleUserSubscribingView != null) {
            // The view restarts with its own instance type and user id; clearRender false here
            // differs from the true that setUserId passes.
            zmSingleUserSubscribingView.stopRunning(false);
            zmSingleUserSubscribingView.startRunning(zmSingleUserSubscribingView.getConfInstType(), zmSingleUserSubscribingView.getUserId());
        }
    }

    @Override
    public void onVideoFocusModeWhitelistChanged() {
        ZMLog.i(getTag(), "onVideoFocusModeWhitelistChanged");
        IZmRenderUnitMessageConsumer renderingUnit = getRenderingUnit();
        // The unit receives onAttentionWhitelistChanged with no arguments, so it must read the new
        // whitelist state by itself.
        if (renderingUnit != null) {
            renderingUnit.onAttentionWhitelistChanged();
        }
    }

    @Override
    public void onUserAudioStatus(UserInstTypeListEvent userInstTypeListEvent) {
        // Only a ZmUserVideoRenderUnit accepts audio updates; any other unit, or none, ends the
        // call here.
        IZmRenderUnit renderingUnit = getRenderingUnit();
        if (!(renderingUnit instanceof ZmUserVideoRenderUnit)) {
            return;
        }
        ZmUserVideoRenderUnit zmUserVideoRenderUnit = (ZmUserVideoRenderUnit) renderingUnit;
        IConfInst confInst = ConfInstManager.getInstance().getConfInst(userInstTypeListEvent.getInstType());
        List<Long> userIds = userInstTypeListEvent.getUserIds();
        // With more than 100 ids the list is not scanned. The unit is notified once if its user
        // exists in the event's conference instance, so 150 ids and a known user give one
        // onAudioStatusChanged call.
        if (userIds.size() > 100) {
            if (confInst.getUserById(zmUserVideoRenderUnit.getUserId()) != null) {
                zmUserVideoRenderUnit.onAudioStatusChanged();
                return;
            }
            return;
        }
        IDefaultConfStatus confStatus = ConfInstManager.getInstance().getConfStatus(userInstTypeListEvent.getInstType());
        if (confStatus == null) {
            ZMLog.e(getTag(), "onUserAudioStatus: cannot get confStatus.");
            return;
        }
        long userId = zmUserVideoRenderUnit.getUserId();
        int confInstType = zmUserVideoRenderUnit.getConfInstType();
        // The node-id mapping works as in updateUserAudioStatus and uses the unit's own instance
        // type, not the event's.
        CmmUser userById = ConfInstManager.getInstance().getConfInst(confInstType).getUserById(userId);
        if (userById != null) {
            userId = userById.getNodeId();
        }
        Iterator<Long> it = userIds.iterator();
        // The loop checks every id and does not stop at a match, so a list that names the unit's
        // user twice calls onAudioStatusChanged twice.
        while (it.hasNext()) {
            long changedUserId = it.next();
            if (userId != 0 && confStatus.isSameUser(userInstTypeListEvent.getInstType(), changedUserId, confInstType, userId)) {
                zmUserVideoRenderUnit.onAudioStatusChanged();
            }
        }
    }

    @Override
    public void sinkAvatarPermissionChanged() {
        ZMLog.i(getTag(), "sinkAvatarPermissionChanged");
        IZmRenderUnitMessageConsumer renderingUnit = getRenderingUnit();
        if (renderingUnit != null) {
            renderingUnit.onAvatarPermissionChanged();
        }
    }

    @Override
    public void sinkNetworkRestrictionChanged() {
        ZMLog.i(getTag(), "sinkNetworkRestrictionChanged");
        IZmRenderUnitMessageConsumer renderingUnit = getRenderingUnit();
        if (renderingUnit != null) {
            renderingUnit.onNetworkRestrictionModeChanged();
        }
    }

    @Override
    public void sinkWatermarkStatusChanged() {
        IZmRenderUnitMessageConsumer renderingUnit = getRenderingUnit();
        if (renderingUnit != null) {
            renderingUnit.onWatermarkStatusChanged();
        }
    }

    @Override
    public void updateAspectMode() {
        ZMLog.i(getTag(), "updateAspectMode");
        IZmRenderUnit renderingUnit = getRenderingUnit();
        if (renderingUnit != null && (renderingUnit instanceof ZmUserVideoRenderUnit)) {
            // The aspect mode from VideoAudioPolicy is applied to the unit's render info for its
            // instance type; other unit types are skipped.
            MeetingUtil.applyAspectMode(renderingUnit.getConfInstType(), renderingUnit.getRenderInfo(), VideoAudioPolicy.getAspectMode());
        }
    }

    @Override
    public void sinkUpdateUnit() {
        IZmRenderUnit renderingUnit = getRenderingUnit();
        if (renderingUnit != null) {
            renderingUnit.updateUnit();
        }
    }

    @Override
    public void sinkActiveVideoChanged() {
        ZMLog.i(getTag(), "sinkActiveVideoChanged");
        IZmRenderUnitMessageConsumer renderingUnit = getRenderingUnit();
        if (renderingUnit != null) {
            renderingUnit.onActiveVideoChanged();
        }
    }

    @Override
    public void sinkSkintoneChanged(UserCmdEvent userCmdEvent) {
        ZMLog.i(getTag(), "sinkSkintoneChanged");
        IZmRenderUnitMessageConsumer renderingUnit = getRenderingUnit();
        if (renderingUnit != null) {
            renderingUnit.onSkintoneChanged(userCmdEvent);
        }
    }

    @Override
    public void sinkRenderOperations(List<RenderOperation> list) {
        // An empty list returns before the unit is looked up, whereas
        // ShareProxyHandler.sinkRenderOperations forwards an empty list too.
        if (list.isEmpty()) {
            return;
        }
        IZmRenderUnit renderingUnit = getRenderingUnit();
        if (renderingUnit != null) {
            renderingUnit.doRenderOperations(list);
        }
    }

    @Override
    public void sinkPictureReady(UserInstTypeListEvent userInstTypeListEvent) {
        ZMLog.i(getTag(), "sinkPictureReady");
        IZmRenderUnit renderingUnit = getRenderingUnit();
        if (renderingUnit instanceof IZmVideoRenderUnit) {
            IZmVideoRenderUnit iZmVideoRenderUnit = (IZmVideoRenderUnit) renderingUnit;
            // The same 100-id threshold applies: 101 ids give onPictureReady() with no list, and
            // 100 ids pass the event on.
            if (userInstTypeListEvent.getUserIds().size() > 100) {
                iZmVideoRenderUnit.onPictureReady();
            } else {
                iZmVideoRenderUnit.onPictureReady(userInstTypeListEvent);
            }
        }
    }

    @Override
    public void sinkSwitchCamera(boolean isBefore) {
        ZMLog.i(getTag(), "sinkSwitchCamera isBefore=" + isBefore);
        IZmRenderUnit renderingUnit = getRenderingUnit();
        if (renderingUnit instanceof IZmVideoRenderUnit) {
            IZmVideoRenderUnit iZmVideoRenderUnit = (IZmVideoRenderUnit) renderingUnit;
            if (isBefore) {
                iZmVideoRenderUnit.onBeforeSwitchCamera();
            } else {
                iZmVideoRenderUnit.onAfterSwitchCamera();
            }
        }
    }

    @Override
    public void sinkUserNameTagChanged(UserCmdEvent userCmdEvent) {
        ZMLog.i(getTag(), "sinkUserNameTagChanged");
        IZmRenderUnitMessageConsumer renderingUnit = getRenderingUnit();
        if (renderingUnit != null) {
            renderingUnit.onNameTagChanged(userCmdEvent);
        }
    }

    @Override
    public void sinkUserNameChanged(UserCmdEvent userCmdEvent) {
        ZMLog.i(getTag(), "sinkUserNameChanged");
        IZmRenderUnitMessageConsumer renderingUnit = getRenderingUnit();
        if (renderingUnit != null) {
            renderingUnit.onNameChanged(userCmdEvent);
        }
    }

    @Override
    public void setUserId(UserCmdEvent userCmdEvent) {
        ZmSingleUserSubscribingView zmSingleUserSubscribingView = (ZmSingleUserSubscribingView) getRenderView();
        if (zmSingleUserSubscribingView != null) {
            // The comparison is the same as in ShareProxyHandler.setUserId; on a different user
            // the view stops with clearRender true and starts on the event's user.
            if (!MeetingUtil.isSameUser(userCmdEvent.getInstType(), userCmdEvent.getUserId(), zmSingleUserSubscribingView.getConfInstType(), zmSingleUserSubscribingView.getUserId())) {
                ZMLog.e(getTag(), "setUserId is not the same with last user");
                zmSingleUserSubscribingView.stopRunning(true);
                zmSingleUserSubscribingView.startRunning(userCmdEvent.getInstType(), userCmdEvent.getUserId());
                // ZmBaseThumbnailRenderView views start without a backsplash; any other view gets
                // the current one after startRunning.
                if (!(zmSingleUserSubscribingView instanceof ZmBaseThumbnailRenderView)) {
                    zmSingleUserSubscribingView.setBacksplash(BacksplashUtil.getBacksplash());
                    return;
                }
                return;
            }
            ZMLog.e(getTag(), "setUserId is the same user");
        }
    }

    @Override
    public void onUserVideoQualityChanged(UserInstTypeListEvent userInstTypeListEvent) {
        String tag = getTag();
        ZMLog.i(tag, "onUserVideoQualityChanged: userInstTypeInfos=%s", userInstTypeListEvent.toString());
        IZmRenderUnitMessageConsumer renderingUnit = getRenderingUnit();
        if (renderingUnit != null) {
            // Above 100 ids the unit gets onNetworkStatusChanged() with no list; at 100 or fewer
            // it gets the event and its ids.
            if (userInstTypeListEvent.getUserIds().size() > 100) {
                renderingUnit.onNetworkStatusChanged();
            } else {
                renderingUnit.onNetworkStatusChanged(userInstTypeListEvent);
            }
        }
    }

    /**
     * Refreshes only a VideoAttentionView; any other view, or no view, is skipped. A list over 100
     * ids refreshes it without a membership check. A smaller list refreshes it only when
     * MeetingUtil.isUserInList finds the view's instance type and user id in the event.
     */
    private void refreshUserVideoView(UserInstTypeListEvent userInstTypeListEvent) {
        ZmSingleUserSubscribingView zmSingleUserSubscribingView = (ZmSingleUserSubscribingView) getRenderView();
        if (zmSingleUserSubscribingView instanceof VideoAttentionView) {
            VideoAttentionView videoAttentionView = (VideoAttentionView) zmSingleUserSubscribingView;
            if (userInstTypeListEvent.getUserIds().size() > 100) {
                videoAttentionView.refresh();
            } else if (MeetingUtil.isUserInList(zmSingleUserSubscribingView.getConfInstType(), zmSingleUserSubscribingView.getUserId(), userInstTypeListEvent)) {
                videoAttentionView.refresh();
            }
        }
    }
}
