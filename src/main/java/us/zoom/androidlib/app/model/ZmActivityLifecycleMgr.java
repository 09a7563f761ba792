/*
 * Tracks which activities exist, which are started and which count as active, and turns lifecycle
 * callbacks into process-level and "stable" UI-level foreground and background notifications.
 * Every callback goes straight to ActivityLifecycleCallbackImpl, which keeps the activity stack,
 * the started count and the active set. It calls back into the singleton to notify the
 * IProcessStateImpl and the IUIStateListeners. Process front and back notices follow the started
 * count. Stable notices are posted to a Handler, and the background one waits 500 ms so that quick
 * switches between activities do not report the app as backgrounded.
 */
package us.zoom.androidlib.app.model;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.LinkedList;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAppUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmOsUtils;

/**
 * getInstance creates one lazily shared instance. Each lifecycle callback is forwarded unchanged
 * to the inner impl, which owns all the tracking state; this outer class only holds the
 * notification targets.
 */
public class ZmActivityLifecycleMgr implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ZmActivityLifecycleMgr";

    private static ZmActivityLifecycleMgr mInstance;

    /**
     * When this is null and a lifecycle notice arrives, the notify and onProcess methods below
     * call ZmExceptionDumpUtils.throwNullPointException instead of forwarding.
     */
    private IProcessStateImpl mProcessStateImpl;
    /**
     * Being a HashSet, adding the same listener twice registers it once, and the order in which
     * listeners are notified is unspecified.
     */
    private HashSet<IUIStateListener> mUIStateListeners = new HashSet<>();

    private ActivityLifecycleCallbackImpl mActivityLifecycleCallbackImpl;

    private ZmActivityLifecycleMgr() {
        // The check comes before the impl is created, and the impl's Handler binds to the calling
        // thread's Looper, so the stable-state runnables run on that thread.
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwIllegalThreadStateException("ZmActivityLifecycleMgr");
        }

        mActivityLifecycleCallbackImpl = new ActivityLifecycleCallbackImpl();
    }

    /**
     * The constructor checks for the main thread, so the first call should come from there.
     */
    public static ZmActivityLifecycleMgr getInstance() {
        if (mInstance == null) {
            synchronized (ZmActivityLifecycleMgr.class) {
                if (mInstance == null) {
                    mInstance = new ZmActivityLifecycleMgr();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivityLifecycleCallbackImpl.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mActivityLifecycleCallbackImpl.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mActivityLifecycleCallbackImpl.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mActivityLifecycleCallbackImpl.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mActivityLifecycleCallbackImpl.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        mActivityLifecycleCallbackImpl.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivityLifecycleCallbackImpl.onActivityDestroyed(activity);
    }

    /**
     * Unlike the notify methods, a missing process-state impl is silently ignored here.
     */
    public void onAfterStartActivity(Activity activity) {
        if (mProcessStateImpl != null) {
            mProcessStateImpl.onAfterStartActivity(activity);
        }
    }

    /**
     * True while the number of started activities minus stopped ones is above zero; for example,
     * two started and one stopped gives 1, so true.
     */
    public boolean isAtFront() {
        return mActivityLifecycleCallbackImpl.isAtFront();
    }

    /**
     * The set is not synchronized and is iterated by the stable-state notifications, so changes
     * are limited to the main thread.
     */
    public void addUIStateListener(IUIStateListener listener) {
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwIllegalThreadStateException("addUIStateListener");
        }

        mUIStateListeners.add(listener);
    }

    public void removeUIStateListener(IUIStateListener listener) {
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwIllegalThreadStateException("removeUIStateListener");
        }

        mUIStateListeners.remove(listener);
    }

    public IProcessStateImpl getProcessStateImpl() {
        return mProcessStateImpl;
    }

    public void setProcessStateImpl(IProcessStateImpl impl) {
        mProcessStateImpl = impl;
    }

    /**
     * Only the process-state impl hears about this; UI listeners are not told.
     */
    public void onUserInteraction() {
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwIllegalThreadStateException("onUserInteraction");
        }

        ZMLog.d(TAG, "onUserInteraction");
        if (mProcessStateImpl != null) {
            mProcessStateImpl.onUserInteraction();
        }
    }

    /**
     * This is the last activity resumed, or started in multi-window mode. It is cleared only when
     * that same activity is destroyed, so it can still point to a paused or stopped activity.
     */
    public Activity getTopActivity() {
        return mActivityLifecycleCallbackImpl.getTopActivity();
    }

    /**
     * Returns an unfinished activity from the active set; when several are active, as in
     * multi-window mode, which one comes back depends on HashSet order.
     */
    public Activity getActiveActivity() {
        return mActivityLifecycleCallbackImpl.getActiveActivity();
    }

    /**
     * @param ignoreActivity if true, the top activity is not finished.
     */
    public void finishAllActivity(boolean ignoreActivity) {
        // The loop walks the live stack from newest to oldest; entries leave the stack only in
        // onActivityDestroyed.
        LinkedList<Activity> temp = mActivityLifecycleCallbackImpl.getsActivityStack();
        for (Activity activity : temp) {
            if (activity != null && !activity.isFinishing()
                    && !activity.isDestroyed()) {
                if (ignoreActivity) {
                    // Top means mTopActivity, the last resumed one, which is not necessarily the
                    // head of the stack.
                    if (activity != mActivityLifecycleCallbackImpl.getTopActivity()) {
                        activity.finish();
                    }
                } else {
                    activity.finish();
                }

            }
        }

    }

    public void finishAllActivity(HashSet<String> excludedClassNames) {
        LinkedList<Activity> temp = mActivityLifecycleCallbackImpl.getsActivityStack();
        for (Activity activity : temp) {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                // Names are compared with getClass().getName(), the fully qualified class name, so
                // a simple class name in the set never matches.
                if (!excludedClassNames.contains(activity.getClass().getName())) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Finishes the activities on the stack, except those whose class names are excluded,
     * stopping at the first activity whose class name is in stopActivities.
     * @param excludedClassNames class names in the set which user not wants to finish.
     */
    public void finishAllActivity(HashSet<String> excludedClassNames,
            HashSet<String> stopActivities) {
        LinkedList<Activity> temp = mActivityLifecycleCallbackImpl.getsActivityStack();
        // With stack [C, B, A] (newest first) and B in stopActivities, C is finished unless
        // excluded, the loop breaks at B, and B and A stay; the stop activity itself is never
        // finished.
        for (Activity activity : temp) {
            if (activity == null)
                continue;
            if (stopActivities.contains(activity.getClass().getName())) {
                break;
            }

            if (!activity.isFinishing() && !activity.isDestroyed()) {
                if (!excludedClassNames.contains(activity.getClass().getName())) {
                    activity.finish();
                }
            }
        }

    }

    @Nullable
    public Activity getActivity(String className) {
        // Because the stack runs newest first, this returns the most recently created instance of
        // that class still on the stack.
        LinkedList<Activity> temp = mActivityLifecycleCallbackImpl.getsActivityStack();
        for (Activity act : temp) {
            if (act.getClass().getName().equals(className)) {
                return act;
            }
        }
        return null;
    }

    private void onUIMoveToForegroundInStable(Activity activity) {
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwIllegalThreadStateException("onUIMoveToForegroundInStable");
        }

        ZMLog.d(TAG, "onUIMoveToForegroundInStable activity=" + activity);

        // Each registered listener hears about the foreground state after the process-state impl
        // has been told.
        for (IUIStateListener l : mUIStateListeners) {
            if (l != null) {
                l.onUIMoveToForegroundInStable(activity);
            } else {
                ZmExceptionDumpUtils.throwNullPointException("onUIMoveToForegroundInStable");
            }
        }
    }

    private void notifyMoveToFrontInStable(Activity activity) {
        ZMLog.d(TAG, "notifyMoveToFrontInStable activity=" + activity);

        if (mProcessStateImpl != null) {
            mProcessStateImpl.notifyMoveToFrontInStable(activity);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("notifyMoveToFrontInStable");
        }

        // The process-state impl is told before the UI listeners.
        onUIMoveToForegroundInStable(activity);
    }

    /**
     * This is called on every onActivityStopped, not only when the last started activity stops.
     */
    private void notifyMoveToBackground(Activity activity) {
        ZMLog.d(TAG, "notifyMoveToBackground activity=" + activity);

        if (mProcessStateImpl != null) {
            mProcessStateImpl.notifyMoveToBackground(activity);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("notifyMoveToBackground");
        }
    }

    private void notifyMoveToBackgroundInStable() {
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwIllegalThreadStateException("notifyMoveToFrontInStable");
        }

        ZMLog.d(TAG, "notifyMoveToFrontInStable");
        // Runs only from mBackgroundRunnable, and only when no active activity is left after the
        // 500 ms wait.
        for (IUIStateListener l : mUIStateListeners) {
            if (l != null) {
                l.onUIMoveToBackgroundInStable();
            } else {
                ZmExceptionDumpUtils.throwNullPointException("notifyMoveToBackground");
            }
        }
    }

    /**
     * Fired when the started count goes from 0 to 1.
     */
    private void onProcessMoveToFront(Activity activity) {
        ZMLog.d(TAG, "onProcessMoveToFront activity=" + activity);

        if (mProcessStateImpl != null) {
            mProcessStateImpl.onProcessMoveToFront(activity);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("onProcessMoveToFront");
        }
    }

    /**
     * Fired when the started count drops to 0.
     */
    private void onProcessMoveToBackground(Activity activity) {
        ZMLog.d(TAG, "onProcessMoveToBackground activity=" + activity);

        if (mProcessStateImpl != null) {
            mProcessStateImpl.onProcessMoveToBackground(activity);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("onProcessMoveToBackground");
        }
    }


    private static class ActivityLifecycleCallbackImpl implements Application.ActivityLifecycleCallbacks {

        /**
         * Holds the activities counted as in front: resumed ones normally, or started ones when in
         * multi-window mode.
         */
        private HashSet<Activity> mActiveActivities = new HashSet<>();
        /**
         * Holds every created and not yet destroyed activity; push adds at the head, so iteration
         * runs from newest to oldest.
         */
        private LinkedList<Activity> sActivityStack = new LinkedList<>();
        private Handler mHandler = new Handler();

        private Activity mTopActivity;

        /**
         * Started minus stopped activities; the 0-to-1 and 1-to-0 changes drive the process front
         * and back notices.
         */
        private volatile int mActivityCount = 0;
        /**
         * Set by the first onActivityCreated and never reset.
         */
        private boolean sHasActivityCreated = false;

        private Runnable mForegroundRunnable = new Runnable() {
            public void run() {
                // The active activity is read when the runnable runs, not when it is posted, so it
                // reports whatever is active after the queued lifecycle events.
                Activity activeActivity = getActiveActivity();
                if (activeActivity != null) {
                    getInstance().notifyMoveToFrontInStable(activeActivity);
                }
            }
        };

        private Runnable mBackgroundRunnable = new Runnable() {
            public void run() {
                // By the time this runs 500 ms later, another activity may be active, and then
                // nothing is reported.
                if (getActiveActivity() == null) {
                    getInstance().notifyMoveToBackgroundInStable();
                }
            }
        };

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ZMLog.d(TAG, "onActivityCreated activity=" + activity);
            sHasActivityCreated = true;

            sActivityStack.push(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            ZMLog.d(TAG, "onActivityStarted activity=" + activity);
            mActivityCount++;
            if (mActivityCount == 1) {
                getInstance().onProcessMoveToFront(activity);
            }

            // In multi-window mode several activities are visible but not all resumed, so start
            // and stop mark activity instead of resume and pause.
            if (isInMultiWindowMode(activity)) {
                mTopActivity = activity;

                mActiveActivities.add(activity);

                performMoveToFront();
            }

        }

        @Override
        public void onActivityResumed(Activity activity) {
            ZMLog.d(TAG, "onActivityResumed activity=" + activity);
            mTopActivity = activity;

            // Outside multi-window mode, resume is what makes an activity active; the matching
            // removal is in onActivityPaused.
            if (!isInMultiWindowMode(activity)) {
                mActiveActivities.add(activity);

                performMoveToFront();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ZMLog.d(TAG, "onActivityPaused activity=" + activity);

            if (!isInMultiWindowMode(activity)) {
                mActiveActivities.remove(activity);

                performMoveToBackground();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            ZMLog.d(TAG, "onActivityStopped activity=" + activity);
            // Each stop pairs with an earlier start, so the count returns to 0 once all started
            // activities have stopped.
            mActivityCount--;
            if (mActivityCount == 0) {
                getInstance().onProcessMoveToBackground(activity);
            }

            getInstance().notifyMoveToBackground(activity);
            // Removal here covers multi-window activities, which were added on start rather than
            // resume.
            mActiveActivities.remove(activity);

            if (isInMultiWindowMode(activity)) {
                performMoveToBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            ZMLog.d(TAG, "onActivitySaveInstanceState activity=" + activity);
            // An activity that saves its state stops counting as active even before it is paused
            // or stopped.
            mActiveActivities.remove(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ZMLog.d(TAG, "onActivityDestroyed activity=" + activity);
            if (mTopActivity == activity) {
                mTopActivity = null;
            }
            mActiveActivities.remove(activity);
            // This is the only place entries leave the stack, so finished but not yet destroyed
            // activities stay visible to the finishAllActivity loops.
            sActivityStack.remove(activity);
        }

        protected LinkedList<Activity> getsActivityStack() {
            return sActivityStack;
        }

        protected Activity getTopActivity() {
            return mTopActivity;
        }

        @Nullable
        protected ZMActivity getTopZmActivity() {
            if (mTopActivity instanceof ZMActivity) {
                return (ZMActivity) mTopActivity;
            }
            return null;
        }

        @Nullable
        protected Activity getActiveActivity() {
            if (!mActiveActivities.isEmpty()) {
                for (Activity ac : mActiveActivities) {
                    if (!ac.isFinishing() && !ac.isDestroyed()) {
                        return ac;
                    }
                }
            }
            return null;
        }

        @Nullable
        protected ZMActivity getActiveZmActivity() {
            if (!mActiveActivities.isEmpty()) {
                for (Activity ac : mActiveActivities) {
                    if (ac instanceof ZMActivity && !ac.isFinishing() && !ac.isDestroyed()) {
                        return (ZMActivity) ac;
                    }
                }
            }
            return null;
        }

        protected boolean hasActivityCreated() {
            return sHasActivityCreated;
        }

        protected boolean isAppInForeground() {
            return getActiveActivity() != null;
        }

        protected boolean isAtFront() {
            return mActivityCount > 0;
        }

        private void performMoveToBackground() {
            ZMLog.d(TAG, "performMoveToBackground");
            mHandler.removeCallbacks(mBackgroundRunnable);
            // For example, A pauses at t=0 and B resumes at t=100 ms; at t=500 B is active, so no
            // background notice is sent. Another pause before then cancels the pending run and
            // restarts the 500 ms wait.
            mHandler.postDelayed(mBackgroundRunnable, 500);
        }

        private void performMoveToFront() {
            ZMLog.d(TAG, "performMoveToFront");
            // Removing any pending copy before posting merges several resumes handled before the
            // runnable runs into one foreground notice.
            mHandler.removeCallbacks(mForegroundRunnable);
            mHandler.post(mForegroundRunnable);
        }

        private boolean isInMultiWindowMode(Activity activity) {
            // Activity.isInMultiWindowMode exists from API 24; older systems are treated as
            // single-window.
            if (ZmOsUtils.isAtLeastN()) {
                return activity.isInMultiWindowMode();
            }
            return false;
        }
    }

}
