/*
 * Abstract single-render view that exposes the conference instance type and user of its current
 * render unit, and starts that unit running for a given instance and user. startRunning defers the
 * start through runWhenRendererReady, and onStartRunning then acts only on a
 * ZmUserSubscribingRenderUnit.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.content.Context;
import android.util.AttributeSet;

public abstract class ZmSingleUserSubscribingView extends ZmSingleRenderView {
    public ZmSingleUserSubscribingView(Context context) {
        super(context);
    }

    public ZmSingleUserSubscribingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmSingleUserSubscribingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getConfInstType() {
        // Without a subscribing unit the defaults are instance type 1 and user id 0.
        if (!(mRenderingUnit instanceof IZmUserSubscribingRenderUnit)) {
            return 1;
        }
        return ((IZmUserSubscribingRenderUnit) mRenderingUnit).getConfInstType();
    }

    public long getUserId() {
        if (!(mRenderingUnit instanceof IZmUserSubscribingRenderUnit)) {
            return 0L;
        }
        return ((IZmUserSubscribingRenderUnit) mRenderingUnit).getUserId();
    }

    public void onStartRunning(final int confInstType, final long userId) {
        // This checks the concrete class rather than the interface the getters use, so other
        // implementations of that interface are not started.
        if (mRenderingUnit instanceof ZmUserSubscribingRenderUnit) {
            ((ZmUserSubscribingRenderUnit) mRenderingUnit).startRunning(confInstType, userId);
        }
    }

    public void startRunning(final int confInstType, final long userId) {
        // The arguments are captured for the deferred runnable, so the start happens once the
        // renderer is ready rather than immediately.
        runWhenRendererReady(new Runnable() {
            @Override
            public void run() {
                onStartRunning(confInstType, userId);
            }
        });
    }

}
