/*
 * Shows one user's share in a single render unit and takes share events as their sink. A user
 * event starts the view on that user, and a restart stops the view and starts it again on the same
 * user. Size events and render operation events are passed to the unit. All of them are dropped
 * while the renderer isn't ready, because the unit is null then.
 */
package com.belrozo.videobox.confapp.meeting.scene.share;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleUserSubscribingView;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import java.util.List;

import us.zoom.proguard.RenderOperation;
import us.zoom.proguard.ShareSink;
import us.zoom.proguard.UserCmdEvent;

/**
 * The meeting screen's view of what a user shares, in one unit over its whole surface.
 */
public class ZmUserShareView extends ZmSingleUserSubscribingView implements ShareSink {
    public ZmUserShareView(@NonNull Context context) {
        super(context);
    }

    public ZmUserShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmUserShareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    protected IZmRenderUnit createRenderingUnit(int groupIndex, int width, int height) {
        return new ZmUserShareRenderUnit(groupIndex, width, height);
    }

    @Override
    public void restartShareView() {
        // Stops first, so the unit is unsubscribed before it subscribes again to the same instance
        // type and user.
        stopRunning();
        startRunning(getConfInstType(), getUserId());
    }

    /**
     * The shared content of a user got a new size: the view lays its unit out again when it shows that user.
     */
    @Override
    public void updateShareDataSize(int instType, long userId) {
        // Events for other users are ignored. The check is given both the instance type and the
        // user id, of the event and of this view.
        if (MeetingUtil.isSameUser(instType, userId, getConfInstType(), getUserId())) {
            sinkUpdateUnit();
        }
    }

    @Override
    public void stopRenderView(boolean clearRender) {
        // The flag is passed on to stopRunning, which also cancels pending tasks.
        stopRunning(clearRender);
    }

    @Override
    public void sinkUpdateUnit() {
        if (mRenderingUnit != null) {
            // The unit lays itself out again; nothing happens while the renderer isn't ready.
            mRenderingUnit.updateUnit();
        }
    }

    @Override
    public void sinkRenderOperations(List<RenderOperation> list) {
        if (mRenderingUnit != null) {
            mRenderingUnit.doRenderOperations(list);
        }
    }

    @Override
    public void setUserId(UserCmdEvent userCmdEvent) {
        // Starts the view on the instance type and user that the event carries.
        startRunning(userCmdEvent.getInstType(), userCmdEvent.getUserId());
    }
}
