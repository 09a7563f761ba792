// Stand-in for the video engine's camera preview view (ZmPreviewVideoView): the engine draws my camera into it
// while it runs; here it keeps what it was told (its type, running or not, the rotation).
package com.belrozo.videobox.confapp.meeting.scene.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.video.VideoRenderer;

public class ZmPreviewVideoView extends FrameLayout {
    @Nullable
    private VideoRenderer.Type type;
    private boolean transparent;
    private boolean running;
    private int videoRotation;

    public ZmPreviewVideoView(@NonNull Context context) {
        super(context);
    }

    public ZmPreviewVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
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
    }
}
