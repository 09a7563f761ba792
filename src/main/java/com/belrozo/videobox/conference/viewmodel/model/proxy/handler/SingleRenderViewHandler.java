/*
 * Narrows the render-view handler to single-view renderers and exposes the view's rendering unit,
 * returning null once the weakly held view is detached or collected; subclasses still supply
 * attachLifecycle.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleRenderView;

public abstract class SingleRenderViewHandler<T extends ZmSingleRenderView> extends AbsRenderViewHandler<T> {
    public SingleRenderViewHandler(String tag) {
        super(tag);
    }

    protected IZmRenderUnit getRenderingUnit() {
        ZmSingleRenderView zmSingleRenderView = (ZmSingleRenderView) getRenderView();
        if (zmSingleRenderView == null) {
            return null;
        }
        return zmSingleRenderView.getRenderingUnit();
    }
}
