/*
 * Forwards share events to one render view and its rendering unit. attachLifecycle registers two
 * groups of observers on the inherited liveData helper: one user command that updates the share
 * data size, and one conference command that reports a watermark change. Each observer drops a
 * null payload and then calls a method here. That method gets the current view from getRenderView
 * or the current unit from getRenderingUnit, and does nothing when it is null. setUserId moves the
 * view to another user by stopping it, closing its annotations, starting it on the new user and
 * setting the backsplash again; restartShareView restarts it on the user it already shows.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnitMessageConsumer;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleUserSubscribingView;
import com.belrozo.videobox.confapp.meeting.scene.share.ZmUserShareRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.share.ZmUserShareView;
import com.belrozo.videobox.conference.viewmodel.model.proxy.ui.ConfViewBindable;
import com.belrozo.videobox.utils.meeting.BacksplashUtil;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.proguard.RenderOperation;
import us.zoom.proguard.ShareSink;
import us.zoom.proguard.UserCmdEvent;

/**
 * The T bound lets the methods below cast getRenderView to ZmSingleUserSubscribingView;
 * restartShareView also assumes the bound view is a ZmUserShareView.
 */
public class ShareProxyHandler<T extends ZmSingleUserSubscribingView> extends SingleRenderViewHandler<T> implements ShareSink, ConfViewBindable {
    public ShareProxyHandler(String tag) {
        super(tag);
    }

    @Override
    public void attachLifecycle(FragmentActivity fragmentActivity, LifecycleOwner lifecycleOwner) {
        // The two groups go to different liveData channels, user commands and conference commands,
        // with the same activity and lifecycle owner.
        bindShareObservers(fragmentActivity, lifecycleOwner);
        bindWatermarkObservers(fragmentActivity, lifecycleOwner);
    }

    private void bindShareObservers(FragmentActivity fragmentActivity, LifecycleOwner lifecycleOwner) {
        // The SparseArray maps an int command key to its observer; the raw type lets observers of
        // different payload types share one array.
        SparseArray sparseArray = new SparseArray();
        sparseArray.put(66, new Observer<UserCmdEvent>() {
            public void onChanged(UserCmdEvent userCmdEvent) {
                if (userCmdEvent == null) {
                    // A null event is reported through ZmExceptionDumpUtils, and the return keeps
                    // updateShareDataSize from being reached with it.
                    ZmExceptionDumpUtils.throwNullPointException("CMD_SHARE_DATASIZECHANGED");
                    return;
                }
                ZMLog.d(ShareProxyHandler.this.getTag(), "CMD_SHARE_DATASIZECHANGED ZmUserInstTypeInfo=%s", userCmdEvent.toString());
                // Only the instance type and user id are taken from the event; its full toString
                // appears only in the debug log above.
                ShareProxyHandler.this.updateShareDataSize(userCmdEvent.getInstType(), userCmdEvent.getUserId());
            }
        });
        liveData.addUserCmdObservers(fragmentActivity, lifecycleOwner, sparseArray);
    }

    private void bindWatermarkObservers(FragmentActivity fragmentActivity, LifecycleOwner lifecycleOwner) {
        SparseArray sparseArray = new SparseArray();
        // Key 185 is registered on the conference-command channel, not the user-command channel
        // used for key 66.
        sparseArray.put(185, new Observer<Boolean>() {
            public void onChanged(Boolean bool) {
                if (bool == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_WATERMARK_STATUS_CHANGED");
                } else {
                    ShareProxyHandler.this.sinkWatermarkStatusChanged();
                }
            }
        });
        liveData.addConfCmdObservers(fragmentActivity, lifecycleOwner, sparseArray);
    }

    @Override
    public void restartShareView() {
        // Stopping and then starting with the view's own getConfInstType and getUserId restarts it
        // on the same user without changing which user it shows.
        ZmUserShareView zmUserShareView = (ZmUserShareView) getRenderView();
        if (zmUserShareView != null) {
            zmUserShareView.stopRunning();
            zmUserShareView.startRunning(zmUserShareView.getConfInstType(), zmUserShareView.getUserId());
        }
    }

    @Override
    public void updateShareDataSize(int instType, long userId) {
        ZmSingleUserSubscribingView zmSingleUserSubscribingView = (ZmSingleUserSubscribingView) getRenderView();
        // instanceof also rejects null, so a missing view, or one that is not a ShareSink, drops
        // the size update without any log.
        if (zmSingleUserSubscribingView instanceof ShareSink) {
            ((ShareSink) zmSingleUserSubscribingView).updateShareDataSize(instType, userId);
        }
    }

    private void sinkWatermarkStatusChanged() {
        IZmRenderUnitMessageConsumer renderingUnit = getRenderingUnit();
        if (renderingUnit != null) {
            renderingUnit.onWatermarkStatusChanged();
        }
    }

    @Override
    public void stopRenderView(boolean clearRender) {
        ZmSingleUserSubscribingView zmSingleUserSubscribingView = (ZmSingleUserSubscribingView) getRenderView();
        if (zmSingleUserSubscribingView != null) {
            // clearRender is passed straight through; setUserId below calls the same stopRunning
            // with false.
            zmSingleUserSubscribingView.stopRunning(clearRender);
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
    public void sinkRenderOperations(List<RenderOperation> list) {
        IZmRenderUnit renderingUnit = getRenderingUnit();
        if (renderingUnit != null) {
            renderingUnit.doRenderOperations(list);
        }
    }

    @Override
    public void setUserId(UserCmdEvent userCmdEvent) {
        ZmSingleUserSubscribingView zmSingleUserSubscribingView = (ZmSingleUserSubscribingView) getRenderView();
        String tag = getTag();
        ZMLog.e(tag, "setUserId renderView =" + zmSingleUserSubscribingView);
        if (zmSingleUserSubscribingView != null) {
            // MeetingUtil.isSameUser compares the event's instance type and user id with the pair
            // the view runs now; on a match the view is left running and only a log line is
            // written.
            if (!MeetingUtil.isSameUser(userCmdEvent.getInstType(), userCmdEvent.getUserId(), zmSingleUserSubscribingView.getConfInstType(), zmSingleUserSubscribingView.getUserId())) {
                ZMLog.e(getTag(), "setUserId is not the same with last user");
                // This handler stops with clearRender false, while UserVideoProxyHandler.setUserId
                // passes true for the same switch.
                zmSingleUserSubscribingView.stopRunning(false);
                // Annotations of the previous share are closed before switching user.
                ZmUserShareRenderUnit zmUserShareRenderUnit = (ZmUserShareRenderUnit) zmSingleUserSubscribingView.getRenderingUnit();
                if (zmUserShareRenderUnit != null) {
                    zmUserShareRenderUnit.closeAnnotation();
                }
                // The backsplash is applied after startRunning, so the new run receives the
                // current value from BacksplashUtil.getBacksplash.
                zmSingleUserSubscribingView.startRunning(userCmdEvent.getInstType(), userCmdEvent.getUserId());
                zmSingleUserSubscribingView.setBacksplash(BacksplashUtil.getBacksplash());
                return;
            }
            ZMLog.e(getTag(), "setUserId is the same user");
        }
    }
}
