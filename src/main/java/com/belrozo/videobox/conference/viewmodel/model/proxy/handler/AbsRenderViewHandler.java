/*
 * Base for handlers that drive a render view without keeping it alive: the view is held through a
 * WeakReference, observers live in a ConfLiveDataHolder that release clears, and subclasses
 * register them in attachLifecycle. getRenderView and getActivity return null once the view is
 * detached or collected.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.belrozo.videobox.confapp.meeting.scene.ZmAbsRenderView;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataHolder;
import com.belrozo.videobox.util.ActivityUtil;

import java.lang.ref.WeakReference;

import us.zoom.androidlib.util.ZMLog;

public abstract class AbsRenderViewHandler<T extends ZmAbsRenderView> {
    protected ConfLiveDataHolder liveData = new ConfLiveDataHolder();
    protected WeakReference<T> renderView;
    private final String tag;

    public abstract void attachLifecycle(FragmentActivity fragmentActivity, LifecycleOwner lifecycleOwner);

    public AbsRenderViewHandler(String tag) {
        this.tag = tag;
    }

    public void attachRenderView(T view) {
        WeakReference<T> weakReference = this.renderView;
        if (weakReference != null) {
            weakReference.clear();
        }
        // The old reference is cleared first, so a replaced view can no longer be reached through
        // this handler.
        this.renderView = new WeakReference<>(view);
        ZMLog.d(getTag(), "attachRenderView renderView=" + view);
    }

    public void detachRenderView() {
        ZMLog.d(getTag(), "dettachRenderView");
        WeakReference<T> weakReference = this.renderView;
        if (weakReference != null) {
            // The WeakReference object stays in place with no referent, so getRenderView returns
            // null rather than a stale view.
            weakReference.clear();
        }
    }

    protected String getTag() {
        return this.tag;
    }

    protected FragmentActivity getActivity() {
        T view = getRenderView();
        if (view != null) {
            return ActivityUtil.getFragmentActivity(view);
        }
        return null;
    }

    public T getRenderView() {
        WeakReference<T> weakReference = this.renderView;
        if (weakReference == null) {
            return null;
        }
        return (T) weakReference.get();
    }

    public void release() {
        this.liveData.unregisterAll();
    }
}
