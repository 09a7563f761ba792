// Stand-in for the video engine's camera preview view (ZmPreviewVideoView): the engine draws my camera into it
// while it runs; here it keeps what it was told (its type, running or not, the rotation, what it shows). The
// video effects preview has a render info of the meeting's video session in NativeRenderer.
package com.belrozo.videobox.confapp.meeting.scene.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.scene.ZmRenderUnitArea;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.view.video.VideoRenderer;

public class ZmPreviewVideoView extends FrameLayout {
    @Nullable
    private VideoRenderer.Type type;
    private boolean transparent;
    private boolean running;
    private int videoRotation;
    /** The render group of the video effects preview, apart from the meeting screen's groups. */
    private static final int PREVIEW_GROUP = -1;
    private long renderInfo;
    @Nullable
    private String source;

    public ZmPreviewVideoView(@NonNull Context context) {
        super(context);
    }

    public ZmPreviewVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Renders through the meeting's video session: its render info holds what the preview shows. */
    public void init(@NonNull Context context, @NonNull VideoRenderer.Type type) {
        this.type = type;
        VideoSessionMgr videoSessionMgr = ConfInstManager.getInstance().getConfInst().getVideoObj();
        if (videoSessionMgr != null) {
            renderInfo = videoSessionMgr.nativeCreateRendererInfo(false, PREVIEW_GROUP, getWidth(), getHeight(),
                    new ZmRenderUnitArea(0, 0, getWidth(), getHeight()), 0);
            videoSessionMgr.nativePrepareRenderer(renderInfo);
        }
    }

    public long getRenderInfo() {
        return renderInfo;
    }

    /** The engine starts drawing my camera over this source (a camera id or a backsplash image). */
    public void startRunning(@NonNull String source) {
        if (type != null) {
            running = true;
            this.source = source;
        }
    }

    @Nullable
    public String getSource() {
        return running ? source : null;
    }

    public void init(@NonNull Context context, @NonNull VideoRenderer.Type type, boolean transparent) {
        this.type = type;
        this.transparent = transparent;
    }

    @Nullable
    public VideoRenderer.Type getType() {
        return type;
    }

    public boolean isTransparent() {
        return transparent;
    }

    /** The engine starts drawing my camera (only once the view is initialised). */
    public void startRunning() {
        if (type != null) {
            running = true;
        }
    }

    public void stopRunning() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /** The camera's rotation, in degrees, that the engine applies to what it draws. */
    public void setVideoRotation(int rotation) {
        videoRotation = rotation;
    }

    public int getVideoRotation() {
        return videoRotation;
    }

    public void release() {
        running = false;
        type = null;
        VideoSessionMgr videoSessionMgr = ConfInstManager.getInstance().getConfInst().getVideoObj();
        if (renderInfo != 0 && videoSessionMgr != null) {
            videoSessionMgr.nativeDestroyRenderer(renderInfo);
            videoSessionMgr.nativeDestroyRendererInfo(renderInfo);
        }
        renderInfo = 0;
    }
}
