/*
 * Single-delivery variant of ZmMutableLiveData whose observeGated proxies deliver only by claiming
 * the shared pendingDispatch flag. Each setValue therefore reaches at most one such observer, and
 * a value that has been consumed is not replayed to newly registered ones; observeForeverGated
 * keeps the parent behaviour.
 */
package us.zoom.core.lifecycle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import us.zoom.androidlib.utils.ZmAppUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

public class ZmSingleLiveData<T> extends ZmMutableLiveData<T> {
    public ZmSingleLiveData() {
    }

    public ZmSingleLiveData(T t2, boolean gated, boolean suspended) {
        super(t2, gated, suspended);
    }

    public ZmSingleLiveData(boolean gated, boolean suspended) {
        super(gated, suspended);
    }

    @Override
    protected boolean hasBlockedObservers() {
        // A raised flag stands for an unclaimed value here, so setSuspended(false) replays it when
        // a suspended delivery left it unclaimed.
        return this.pendingDispatch.get();
    }

    @Override
    public ProxyObserver<T> observeGated(LifecycleOwner lifecycleOwner, final Observer<? super T> observer) {
        ProxyObserver<T> liveData = new ProxyObserver<T>(observer) {
            @Override
            public void onChanged(T t2) {
                if (!ZmAppUtils.isMainThread()) {
                    ZmExceptionDumpUtils.throwIllegalThreadStateException("observe onChanged");
                }
                // When gated and suspended the proxy returns without claiming the flag, leaving it
                // raised for the replay; otherwise the first proxy to claim it delivers and the
                // rest return.
                if (!ZmSingleLiveData.this.gated || !ZmSingleLiveData.this.suspended) {
                    if (!ZmSingleLiveData.this.pendingDispatch.compareAndSet(true, false)) {
                        return;
                    }
                    try {
                        this.wrapped.onChanged(t2);
                    } catch (RuntimeException e) {
                        ZmExceptionDumpUtils.throwRuntimeException(e);
                    }
                }
            }
        };
        super.observe(lifecycleOwner, liveData);
        return liveData;
    }
}
