// Stand-in for the native renderer's GL surface of a render view: it draws what NativeRenderer keeps for the
// render infos of its group as plain fills - a unit showing a user's running video or a running share gets the
// content fill, any other prepared unit its background colour. After each change it runs the render animations one
// frame later (20 a second), once for all surfaces; a frame an animation shows is a change, so they play on until
// unregistered.
package com.belrozo.videobox.view.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.meeting.scene.ZmRenderAnimationScheduler;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

public class RenderSurfaceView extends View {
    private static final int VIDEO_FILL = 0xFF4F6D7A;
    private static final int SHARE_FILL = 0xFFE8E8E8;
    /** The time between two animation frames: 20 a second, as many frames as an animation keeps for a second. */
    private static final long ANIMATION_FRAME_MS = 50;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Runnable ANIMATION_FRAME = new Runnable() {
        @Override
        public void run() {
            ZmRenderAnimationScheduler.getInstance().schedule();
        }
    };

    private int groupIndex;
    @NonNull
    private final Paint paint = new Paint();

    public RenderSurfaceView(@NonNull Context context, int groupIndex) {
        super(context);
        this.groupIndex = groupIndex;
        setWillNotDraw(false);
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
        invalidate();
    }

    /** What NativeRenderer keeps for the group changed. */
    void requestRender() {
        postInvalidate();
        if (!MAIN.hasCallbacks(ANIMATION_FRAME)) {
            MAIN.postDelayed(ANIMATION_FRAME, ANIMATION_FRAME_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NativeRenderer.getInstance().addSurface(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        NativeRenderer.getInstance().removeSurface(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        NativeRenderer renderer = NativeRenderer.getInstance();
        for (long handle : renderer.getRenderInfosInGroup(groupIndex)) {
            NativeRenderer.RenderInfo info = renderer.getRenderInfo(handle);
            if (info == null || !info.isPrepared()) {
                continue;
            }
            int color;
            if (showsContent(info)) {
                color = info.share ? SHARE_FILL : VIDEO_FILL;
            } else if (info.hasBackgroundColor()) {
                color = info.getBackgroundColor();
            } else {
                continue;
            }
            paint.setColor(color);
            canvas.drawRect(info.getArea().getLeft(), info.getArea().getTop(),
                    info.getArea().getLeft() + info.getArea().getWidth(),
                    info.getArea().getTop() + info.getArea().getHeight(), paint);
        }
    }

    private static boolean showsContent(@NonNull NativeRenderer.RenderInfo info) {
        long userId = info.getUserId();
        if (userId == 0) {
            return false;
        }
        if (info.share) {
            return info.getSession() instanceof ShareSessionMgr
                    && ((ShareSessionMgr) info.getSession()).getPresenterUserId() == userId;
        }
        CmmUser myself = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        if (myself != null && myself.getNodeId() == userId) {
            return ConfInstManager.getInstance().getDefaultConfInst().getVideoObj().isVideoStarted();
        }
        CmmUser user = ConfInstManager.getInstance().getUserList().getUserById(userId);
        return user != null && user.isVideoOn();
    }
}
