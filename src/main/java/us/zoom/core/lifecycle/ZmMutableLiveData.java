/*
 * Extends MutableLiveData with gated observers that skip stale replays and can be suspended.
 * observeGated and observeForeverGated wrap each observer in a ProxyObserver and record it as not
 * yet activated. The proxy delivers a value to such an observer only by claiming the
 * pendingDispatch flag that setValue raises. setValue also clears that record, so later values are
 * not filtered this way. On a gated instance, a suspension parks deliveries in blockedObservers,
 * and setSuspended(false) replays the current value; removeWrappedObserver must be given the proxy
 * that an observe method returned.
 */
package us.zoom.core.lifecycle;

import android.os.SystemClock;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAppUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

public class ZmMutableLiveData<T> extends MutableLiveData<T> {
    private static final String TAG = "ZmMutableLiveData";

    /**
     * Wrapped observers whose delivery was skipped while suspended; only a gated instance adds to
     * this set.
     */
    private HashSet<Observer<? super T>> blockedObservers;
    protected final boolean gated;
    /**
     * elapsedRealtime of the last setValue, or -1 before any; posted values also pass through
     * here, since LiveData applies them with setValue.
     */
    private long lastSetTime;
    /**
     * When true, setValue raises pendingDispatch even with no observers, so a gated observer
     * registered afterwards still gets the stored value.
     */
    protected boolean forceNotify = false;
    /**
     * Shared by all proxies: raised by setValue and cleared by whichever proxy delivers first, so
     * an observer registered after that delivery is not replayed the stored value.
     */
    protected final AtomicBoolean pendingDispatch = new AtomicBoolean(false);
    protected boolean suspended = false;

    /**
     * Wrapped observers added by the gated observe methods that have not yet seen a setValue;
     * their proxies deliver only while pendingDispatch is raised.
     */
    protected HashSet<Observer<? super T>> unActivateObservers = new HashSet<>();

    public void setForceNotify(boolean force) {
        this.forceNotify = force;
    }

    public ZmMutableLiveData() {
        this.blockedObservers = new HashSet<>();
        this.lastSetTime = -1L;
        this.gated = false;
    }

    public ZmMutableLiveData(T t2, boolean gated, boolean suspended) {
        super(t2);
        this.blockedObservers = new HashSet<>();
        this.lastSetTime = -1L;
        this.gated = gated;
        this.suspended = suspended;
    }

    public ZmMutableLiveData(boolean gated, boolean suspended) {
        this.blockedObservers = new HashSet<>();
        this.lastSetTime = -1L;
        this.gated = gated;
        this.suspended = suspended;
    }

    public boolean isGated() {
        return this.gated;
    }

    @Override
    public boolean hasActiveObservers() {
        // A suspended gated instance reports no active observers even when lifecycle-active ones
        // exist.
        return this.gated ? (this.suspended ^ true) && super.hasActiveObservers() : super.hasActiveObservers();
    }

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // Registering any observer turns forceNotify off, so it only covers values set while
        // nobody was observing.
        this.forceNotify = false;
        super.observe(owner, observer);
    }

    @Override
    public void observeForever(Observer<? super T> observer) {
        this.forceNotify = false;
        super.observeForever(observer);
    }

    @Override
    public void postValue(T value) {
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwRuntimeException(new IllegalThreadStateException("value=" + value));
        }
        ZMLog.d(TAG, "postValue mUnActivateObservers size=%d hasActiveObservers=%b", this.unActivateObservers.size(), hasActiveObservers());
        super.postValue(value);
    }

    @Override
    public void removeObservers(LifecycleOwner owner) {
        ZmExceptionDumpUtils.throwRuntimeException(new RuntimeException("can not call removeObservers"));
        super.removeObservers(owner);
    }

    @Override
    public void setValue(T value) {
        ZMLog.d(TAG, "setValue mUnActivateObservers size=%d hasActiveObservers=%b", this.unActivateObservers.size(), hasActiveObservers());
        // The flag is raised only when there are observers or forceNotify is on; otherwise it
        // keeps its old state, so a gated observer registered later is normally not replayed this
        // value.
        if (hasObservers() || this.forceNotify) {
            this.pendingDispatch.set(true);
        }
        // Every gated observer registered so far counts as activated from here on, so this value
        // and later ones pass the stale-value check.
        this.unActivateObservers.clear();
        this.lastSetTime = SystemClock.elapsedRealtime();
        super.setValue(value);
    }

    public long getLastSetTime() {
        return this.lastSetTime;
    }

    protected boolean hasBlockedObservers() {
        return !this.blockedObservers.isEmpty();
    }

    public void setSuspended(boolean suspend) {
        // Only a gated instance changes state here; a non-gated one enters this branch only when
        // the value already matches, so the assignment changes nothing.
        if (this.gated || this.suspended == suspend) {
            this.suspended = suspend;
            if (!suspend) {
                if (hasObservers() && hasBlockedObservers()) {
                    // Setting the current value again raises pendingDispatch and redelivers it to
                    // every active observer, not only the blocked ones; it also updates
                    // lastSetTime.
                    setValue(getValue());
                }
            }
        }
    }

    public ProxyObserver<T> observeGated(LifecycleOwner lifecycleOwner, final Observer<? super T> staleObserver) {
        // Recorded before observe, because LiveData can deliver the stored value during observe on
        // an already active owner, and the proxy must see this observer as not activated.
        this.unActivateObservers.add(staleObserver);
        ProxyObserver<T> liveData = new ProxyObserver<T>(staleObserver) {
            @Override
            public void onChanged(T t2) {
                if (!ZmAppUtils.isMainThread()) {
                    ZmExceptionDumpUtils.throwIllegalThreadStateException("observe onChanged");
                }
                // A not-yet-activated observer gets a value only by claiming the flag: registering
                // after setValue(x) with observers present replays x once, otherwise nothing
                // arrives until the next setValue.
                if (ZmMutableLiveData.this.unActivateObservers.contains(this.wrapped)) {
                    if (!ZmMutableLiveData.this.pendingDispatch.compareAndSet(true, false)) {
                        return;
                    }
                }
                // While suspended, the delivery is dropped and the observer remembered, so
                // setSuspended(false) replays the current value to it.
                if (ZmMutableLiveData.this.gated) {
                    if (ZmMutableLiveData.this.suspended) {
                        ZmMutableLiveData.this.blockedObservers.add(this.wrapped);
                        return;
                    }
                    ZmMutableLiveData.this.blockedObservers.remove(this.wrapped);
                }
                try {
                    // Clearing the flag before the callback means a setValue made inside onChanged
                    // leaves it raised.
                    ZmMutableLiveData.this.pendingDispatch.set(false);
                    this.wrapped.onChanged(t2);
                } catch (RuntimeException e) {
                    ZmExceptionDumpUtils.throwRuntimeException(e);
                }
            }
        };
        observe(lifecycleOwner, liveData);
        return liveData;
    }

    /**
     * Like observeGated but without a lifecycle owner and without the suspension check, so
     * suspension never parks these deliveries.
     */
    public ProxyObserver<T> observeForeverGated(final Observer<? super T> staleObserver) {
        this.unActivateObservers.add(staleObserver);
        ProxyObserver<T> liveData = new ProxyObserver<T>(staleObserver) {
            @Override
            public void onChanged(T t2) {
                if (!ZmAppUtils.isMainThread()) {
                    ZmExceptionDumpUtils.throwIllegalThreadStateException("observeForever onChanged");
                }
                if (ZmMutableLiveData.this.unActivateObservers.contains(this.wrapped)) {
                    if (!ZmMutableLiveData.this.pendingDispatch.compareAndSet(true, false)) {
                        return;
                    }
                }
                try {
                    ZmMutableLiveData.this.pendingDispatch.set(false);
                    this.wrapped.onChanged(t2);
                } catch (RuntimeException e) {
                    ZmExceptionDumpUtils.throwRuntimeException(e);
                }
            }
        };
        observeForever(liveData);
        return liveData;
    }

    /**
     * Only the proxy is registered with LiveData, so this takes the proxy and drops its wrapped
     * observer from both tracking sets.
     */
    public void removeWrappedObserver(ProxyObserver<? super T> observer) {
        this.unActivateObservers.remove(observer.wrapped);
        if (this.gated) {
            this.blockedObservers.remove(observer.wrapped);
        }
        super.removeObserver(observer);
    }
}
