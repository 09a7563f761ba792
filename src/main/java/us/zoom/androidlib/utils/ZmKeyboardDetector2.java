/*
 * Detects the soft keyboard for a ZMActivity by showing an invisible, zero-width, full-height
 * PopupWindow that resizes with the input method. The keyboard height is taken as how much shorter
 * that popup is than the decor view. getInstance keeps one detector per activity in a static map,
 * and the activity's lifecycle drives the rest: each resume rebuilds and reshows the popup, and
 * destroy dismisses it, drops the listeners and removes the map entry. Every layout change of the
 * popup recomputes the height and notifies all listeners.
 */
package us.zoom.androidlib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.R;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.ZMKeyboardDetector.KeyboardListener;

public class ZmKeyboardDetector2 {
    private static final HashMap<Activity, ZmKeyboardDetector2> sKeyboardDetectorsMap = new HashMap<>();

    /**
     * Synchronized on the class so that concurrent first calls do not create two detectors for one
     * activity. A destroyed activity gets null and loses its map entry.
     */
    public static synchronized ZmKeyboardDetector2 getInstance(ZMActivity zmActivity) {
        ZmKeyboardDetector2 instance = sKeyboardDetectorsMap.get(zmActivity);
        if (zmActivity.isDestroyed()) {
            if (instance != null) {
                sKeyboardDetectorsMap.remove(zmActivity);
            }
            return null;
        }
        if (instance == null) {
            instance = new ZmKeyboardDetector2(zmActivity);
            sKeyboardDetectorsMap.put(zmActivity, instance);
        }
        return instance;
    }

    private final ZMActivity mActivity;
    private PopupWindow mPopupWindow;
    private List<KeyboardListener> mKeyboardListeners;
    private boolean mIsKeyboardOpen;

    private int mKeyboardHeight;

    private ZmKeyboardDetector2(ZMActivity activity) {
        mActivity = activity;
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                switch (event) {
                    case ON_DESTROY:
                        onDestroy();
                        break;
                    case ON_RESUME:
                        showPopupWindow();
                        break;
                    default:
                        break;
                }
            }
        });
    }


    private void showPopupWindow() {
        // The earlier popup is dismissed first so repeated resumes do not stack several detector
        // windows.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = new PopupWindow(mActivity);

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.zm_keyborad_detector_pop, null, false);
        mPopupWindow.setContentView(popupView);

        // zero-width, full-height popup whose layout changes reveal the space taken by the soft keyboard
        mPopupWindow.setWidth(0);
        mPopupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        // ADJUST_RESIZE makes the popup shrink while the keyboard shows, so its laid-out height
        // becomes the measurement. INPUT_METHOD_NEEDED lets it interact with the input method.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));

        popupView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                onLayoutChanged(v);
            }
        });
        View parentView = mActivity.findViewById(android.R.id.content);
        if (parentView == null) {
            return;
        }

        // Posting waits until the content view can have a window token, which showAtLocation
        // needs. If there is still none, the activity is dropped from the map, so the next
        // getInstance builds a fresh detector.
        parentView.post(new Runnable() {
            @Override
            public void run() {
                IBinder windowToken = parentView.getWindowToken();
                if (windowToken != null) {
                    mPopupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
                } else {
                    sKeyboardDetectorsMap.remove(mActivity);
                }
            }
        });
    }


    private void onDestroy() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        if (mKeyboardListeners != null) {
            mKeyboardListeners.clear();
        }
        sKeyboardDetectorsMap.remove(mActivity);
    }

    private void onLayoutChanged(View v) {
        View decorView = mActivity.getWindow().getDecorView();

        if (!(decorView instanceof ViewGroup)) {
            return;
        }
        ViewGroup decorViewGroup = (ViewGroup) decorView;

        int offSetHeight = 0;
        int childCount = decorViewGroup.getChildCount();
        // Heights of decor children that do not contain the content view are summed so they are
        // not counted as keyboard.
        for (int i = 0; i < childCount; i++) {
            View view = decorViewGroup.getChildAt(i);
            View findInjectedChild = view.findViewById(android.R.id.content);
            if (findInjectedChild == null) {
                offSetHeight += view.getHeight();
            }
        }
        // Example: a decor of 2400 px, a popup of 1500 px and other decor children of 100 px give
        // 800 px. If dp_100 is 275 px, the keyboard then counts as open.
        mKeyboardHeight = decorView.getHeight() - v.getHeight() - offSetHeight;

        int dp_100 = ZmUIUtils.dip2px(v.getContext(), 100.0f);
        mIsKeyboardOpen = mKeyboardHeight > dp_100;
        // Listeners are called on every layout change, not only on transitions, so they may
        // receive repeated open or closed calls.
        if (!ZmCollectionsUtils.isCollectionEmpty(mKeyboardListeners)) {
            for (KeyboardListener listener : mKeyboardListeners) {
                if (mIsKeyboardOpen) {
                    listener.onKeyboardOpen();
                } else {
                    listener.onKeyboardClosed();
                }
            }
        }
    }

    /**
     * Duplicates are allowed and listeners are never removed one by one; the list is cleared only
     * on destroy.
     */
    public void addKeyboardListener(KeyboardListener listener) {
        if (mKeyboardListeners == null) {
            mKeyboardListeners = new ArrayList<>();
        }
        mKeyboardListeners.add(listener);
    }

    /**
     * Both getters return the values from the last layout change, or 0 and false before the first
     * one.
     */
    public int getKeyboardHeight() {
        return mKeyboardHeight;
    }

    public boolean isKeyboardOpen() {
        return mIsKeyboardOpen;
    }
}
