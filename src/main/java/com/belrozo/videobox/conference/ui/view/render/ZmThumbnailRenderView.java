package com.belrozo.videobox.conference.ui.view.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.video.ThumbnailRenderView;

/**
 * The floating thumbnail as a thumbnail fragment shows it, driven by its view proxy. It is the same view the
 * main thumbnail session finds in the meeting screen, so it is one of its ThumbnailRenderViews.
 */
public class ZmThumbnailRenderView extends ThumbnailRenderView {
    public ZmThumbnailRenderView(@NonNull Context context) {
        super(context);
    }

    public ZmThumbnailRenderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmThumbnailRenderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The thumbnail's size in pixels. */
    public void setThumbnailSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
}
