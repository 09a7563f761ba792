/*
 * Turns a stream of MotionEvents into single-finger click, double-click, long-click and drag,
 * two-finger zoom and multi-finger drag callbacks on a single IZmOnGestureListener. Each event is
 * offered to three detectors in turn: the scale wrapper, the multi-pointer scroll detector and the
 * platform GestureDetector. Their inner listeners translate detector callbacks into listener
 * calls. mTouchMode works as a shared lock: while it is NONE, every detector sees events, and the
 * first detector to claim a gesture sets the mode, after which only the owning detector is fed.
 * ACTION_UP or ACTION_CANCEL ends the touch, reports the drag fling velocity and resets the mode
 * and the per-touch state.
 */
package us.zoom.androidlib.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ZmGestureDetector
 * 处理手势，提供对外监听接口IZmOnGestureListener
 * 在OnTouch事件中调用
 * 现有版本功能
 * [单指操作]
 * 点击、双击、长按、单指拖动
 * [双指操作]
 * 双指缩放、放大缩小回调提供的是scaleFactor比例值
 * [多指操作]
 * 多指拖动
 * [开始和结束]
 * 以上各手势均提供：开始、操作中、结束三种类型的回调事件
 */

public class ZmGestureDetector {

    private static final String TAG = "ZmGestureDetector";

    private ZmMultiPointerScrollGestureDetector mMultiPointerScrollGestureDetector;
    private GestureDetector mGestureDetector;
    private ZmScaleGestureDetector mScaleGestureDetector;
    /**
     * Defaults to a logging listener, so callbacks always have a target before
     * setOnGestureListener is called.
     */
    private IZmOnGestureListener mListener;
    /**
     * Position of the first finger at ACTION_DOWN, in view coordinates. It is reported as the zoom
     * start point.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Raw screen position at the previous onDragging call, used to compute dxFromLast and
     * dyFromLast.
     */
    private float mLastDragRawX;
    private float mLastDragRawY;
    /**
     * Fling velocity stored by onFling and passed to onDragFinished. It stays zero when the finger
     * lifts without a fling.
     */
    private float mVelocityX;
    private float mVelocityY;
    /**
     * Set when a second pointer goes down and cleared only on up or cancel. Once a second finger
     * has touched, tap, double-tap, long-press and drag stay suppressed for the rest of the touch.
     */
    private boolean mIsMultiPointer;
    /**
     * True from ACTION_DOWN until up or cancel. It lets onLongPress ignore a press that arrives
     * after the touch has ended.
     */
    private boolean mIsDuringTouch;
    //here to add new touchMode
    private enum TouchMode {
        NONE,
        DRAG,
        MULTI_DRAG,
        ZOOM,
        LONG_CLICK,
    }

    private TouchMode mTouchMode = TouchMode.NONE;

    public ZmGestureDetector(Context context) {
        mGestureDetector = new GestureDetector(context, new OnGestureListener());
        mScaleGestureDetector = new ZmScaleGestureDetector(context, new OnScaleGestureListener());
        mMultiPointerScrollGestureDetector = new ZmMultiPointerScrollGestureDetector(context, new MultiPointerScrollGestureListener());
        mListener = new SimpleZmOnGestureListener();
    }

    /**
     * The listener is called without a null check, so it must not be null.
     */
    public void setOnGestureListener(IZmOnGestureListener listener) {
        mListener = listener;
    }

    public void enableLongClick(boolean enable) {
        mGestureDetector.setIsLongpressEnabled(enable);
    }

    /**
     * Pre-processing runs first so that the detector callbacks see the fresh down position and
     * flags. Post-processing runs last so that the DRAG mode and the fling velocity are still set
     * when onDragFinished is decided. Returns true if any fed detector consumed the event.
     */
    public boolean onTouchEvent(MotionEvent event) {
        processEventBeforePassToDetector(event);
        boolean ret = false;

        // Order matters within one event. If the scale detector sets ZOOM here, the two blocks
        // below see ZOOM and skip this same event, so no drag can also start.
        if (mTouchMode == TouchMode.NONE || mTouchMode == TouchMode.ZOOM) {
            if (mScaleGestureDetector.onTouchEvent(event)) {
                ret = true;
            }
        }
        if (mTouchMode == TouchMode.NONE || mTouchMode == TouchMode.MULTI_DRAG) {
            if (mMultiPointerScrollGestureDetector.onTouchEvent(event)) {
                ret = true;
            }
        }

        // In LONG_CLICK the platform detector keeps receiving the rest of the touch, including the
        // up. No other detector is fed.
        if (mTouchMode == TouchMode.NONE || mTouchMode == TouchMode.DRAG || mTouchMode == TouchMode.LONG_CLICK) {
            if (mGestureDetector.onTouchEvent(event)) {
                ret = true;
            }
        }

        // GestureDetector calls onFling while handling ACTION_UP, so by this point mVelocityX and
        // mVelocityY already hold that fling's values.
        processEventAfterPassToDetector(event);
        return ret;
    }

    /*
     * 做一些事件收到时的预处理，如记录数据等
     */
    private void processEventBeforePassToDetector(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mVelocityX = 0;
                mVelocityY = 0;
                mIsDuringTouch = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // This is not undone on ACTION_POINTER_UP. Lifting back to one finger still counts
                // as a multi-pointer touch.
                mIsMultiPointer = true;
                break;

        }
    }

    /*
     * 对事件之后进行再处理
     */
    private void processEventAfterPassToDetector(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only drag is finished here. Zoom and multi-drag get their end callbacks from
                // their own detectors.
                if (mTouchMode == TouchMode.DRAG) {
                    mListener.onDragFinished(mVelocityX, mVelocityY);
                }
                mDownX = 0;
                mDownY = 0;
                mVelocityX = 0;
                mVelocityY = 0;
                mIsMultiPointer = false;
                mIsDuringTouch = false;
                // Returning to NONE lets any detector claim the next touch.
                mTouchMode = TouchMode.NONE;
                break;
        }
    }

    /**
     * Maps the masked action to its constant name, with "none" for any action not listed.
     */
    private String getMotionEventActionName(MotionEvent event) {
        String ret = "none";
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ret = "ACTION_DOWN";
                break;
            case MotionEvent.ACTION_UP:
                ret = "ACTION_UP";
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                ret = "ACTION_POINTER_DOWN";
                break;
            case MotionEvent.ACTION_POINTER_UP:
                ret = "ACTION_POINTER_UP";
                break;
            case MotionEvent.ACTION_MOVE:
                ret = "ACTION_MOVE";
                break;
            case MotionEvent.ACTION_CANCEL:
                ret = "ACTION_CANCEL";
                break;
            case MotionEvent.ACTION_OUTSIDE:
                ret = "ACTION_OUTSIDE";
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                ret = "ACTION_HOVER_MOVE";
                break;
            case MotionEvent.ACTION_SCROLL:
                ret = "ACTION_SCROLL";
                break;
            case MotionEvent.ACTION_HOVER_ENTER:
                ret = "ACTION_HOVER_ENTER";
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                ret = "ACTION_HOVER_EXIT";
                break;
            case MotionEvent.ACTION_BUTTON_PRESS:
                ret = "ACTION_BUTTON_PRESS";
                break;
            case MotionEvent.ACTION_BUTTON_RELEASE:
                ret = "ACTION_BUTTON_RELEASE";
                break;
        }
        return ret;
    }

    /**
     * Forwards multi-pointer scroll phases to the listener, but only when no other gesture owns
     * the touch.
     */
    private class MultiPointerScrollGestureListener extends ZmMultiPointerScrollGestureDetector.SimpleMultiPointerScrollGestureListener {
        @Override
        public void onMultiScrollBegan(float startX, float startY, int pointerCount) {
            if (mTouchMode == TouchMode.NONE || mTouchMode == TouchMode.MULTI_DRAG) {
                mListener.onMultiDragBegan(startX, startY, pointerCount);
                mTouchMode = TouchMode.MULTI_DRAG;
            }
        }

        @Override
        public void onMultiScrolling(float dxFromBegin, float dyFromBegin,
                                     float dxFromLast, float dyFromLast,
                                     int pointerCount) {
            if (mTouchMode == TouchMode.MULTI_DRAG) {
                mListener.onMultiDragging(dxFromBegin, dyFromBegin, dxFromLast, dyFromLast, pointerCount);
            }
        }

        @Override
        public void onMultiScrollFinished() {
            // The mode stays MULTI_DRAG after this callback until the final up. When one finger
            // remains, the GestureDetector is still not fed, so no single-finger drag starts.
            if (mTouchMode == TouchMode.MULTI_DRAG) {
                mListener.onMultiDragFinished();
            }
        }

    }

    private class OnScaleGestureListener extends ZmScaleGestureDetector.SimpleZmOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Declines to start a zoom while a drag, multi-drag or long-click owns the touch.
            if (mTouchMode != TouchMode.NONE && mTouchMode != TouchMode.ZOOM) {
                return false;
            }
            // Reports the first finger's down position rather than the pinch focus.
            mListener.onZoomBegan(mDownX, mDownY);
            mTouchMode = TouchMode.ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (mTouchMode != TouchMode.ZOOM) {
                return false;
            }


            float ratio = detector.getScaleFactor();
            // Dead band: factors strictly between 0.99 and 1.01 are not reported. Returning false
            // lets ScaleGestureDetector keep accumulating span, so a slow pinch is still reported
            // once it passes 1%. For example, with a previous span of 200, a current span of 201
            // gives 1.005 and is skipped; a span of 203 then gives 1.015 and is reported.
            if (ratio >= 1.01f || ratio <= 0.99f) {
                mListener.onZooming(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), detector.getPreviousSpan(), detector.getCurrentSpan());
                return true;
            }
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // onScaleEnd can arrive without a zoom having been claimed, so the end is reported
            // only in ZOOM mode.
            if (mTouchMode == TouchMode.ZOOM) {
                mListener.onZoomFinished();
            }

        }
    }

    private class OnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // GestureDetector confirms a single tap only after the double-tap timeout, so the
            // first tap of a double tap does not produce a click.
            if (!mIsMultiPointer && mTouchMode == TouchMode.NONE) {
                mListener.onClick(e.getX(), e.getY());
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mIsMultiPointer) {
                return;
            }
            if (mIsDuringTouch && mTouchMode == TouchMode.NONE) {
                mListener.onLongClick(e.getX(), e.getY());
                // Once the mode is LONG_CLICK, onScroll can no longer start a drag, because that
                // requires NONE.
                mTouchMode = TouchMode.LONG_CLICK;
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!mIsMultiPointer && mTouchMode == TouchMode.NONE) {
                mListener.onDoubleClick(e.getX(), e.getY());
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The first scroll callback claims the drag. e1 is the down event, and seeding the
            // last raw position from it makes the first dxFromLast equal dxFromBegin.
            if (!mIsMultiPointer && mTouchMode == TouchMode.NONE) {
                mListener.onDragBegan(e1.getX(), e1.getY());
                mLastDragRawX = e1.getRawX();
                mLastDragRawY = e1.getRawY();
                mTouchMode = TouchMode.DRAG;
            }
            if (mTouchMode == TouchMode.DRAG) {
                // Deltas use raw screen coordinates, which do not shift if the view itself moves,
                // whereas onDragBegan reports view-local coordinates. For example, down at raw
                // (100,200), previous at (110,205) and now at (130,210) give fromBegin (30,10) and
                // fromLast (20,5).
                float startX = e1.getRawX();
                float startY = e1.getRawY();
                float currentX = e2.getRawX();
                float currentY = e2.getRawY();
                mListener.onDragging(currentX - startX, currentY - startY, currentX - mLastDragRawX, currentY - mLastDragRawY);
                mLastDragRawX = currentX;
                mLastDragRawY = currentY;
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The velocity is only stored here. It is reported through onDragFinished when the up
            // is post-processed.
            mVelocityX = velocityX;
            mVelocityY = velocityY;
            return true;
        }
    }

    /**
     * Default listener that logs each callback at debug level. It is used until a listener is set,
     * and it can be subclassed to override only some callbacks.
     */
    public static class SimpleZmOnGestureListener implements IZmOnGestureListener {
        @Override
        public void onClick(float x, float y) {
            ZMLog.d(TAG, "onClick() called with: x = [" + x + "], y = [" + y + "]");
        }

        @Override
        public void onDoubleClick(float x, float y) {
            ZMLog.d(TAG, "onDoubleClick() called with: x = [" + x + "], y = [" + y + "]");
        }

        @Override
        public void onLongClick(float x, float y) {
            ZMLog.d(TAG, "onLongClick() called with: x = [" + x + "], y = [" + y + "]");
        }

        @Override
        public void onDragBegan(float startX, float startY) {
            ZMLog.d(TAG, "onDragBegan() called with: startX = [" + startX + "], startY = [" + startY + "]");
        }

        @Override
        public void onDragging(float dxFromBegin, float dyFromBegin, float dxFromLast, float dyFromLast) {
            ZMLog.d(TAG, "onDragging() called with: dxFromBegin = [" + dxFromBegin + "], dyFromBegin = [" + dyFromBegin + "], dxFromLast = [" + dxFromLast + "], dyFromLast = [" + dyFromLast + "]");
        }

        @Override
        public void onDragFinished(float velocityX, float velocityY) {
            ZMLog.d(TAG, "onDragFinished() called with: velocityX = [" + velocityX + "], velocityY = [" + velocityY + "]");
        }

        @Override
        public void onZoomBegan(float startX, float startY) {
            ZMLog.d(TAG, "onZoomBegan() called with: startX = [" + startX + "], startY = [" + startY + "]");
        }

        @Override
        public void onZooming(float scale, float centerX, float centerY, float lastSpan, float currentSpan) {
            ZMLog.d(TAG, "onZooming() called with: scale = [" + scale + "], centerX = [" + centerX + "], centerY = [" + centerY + "], lastSpan = [" + lastSpan + "], currentSpan = [" + currentSpan + "]");
        }

        @Override
        public void onZoomFinished() {
            ZMLog.d(TAG, "onZoomFinished() called");
        }

        @Override
        public void onMultiDragBegan(float startX, float startY, int pointCount) {
            ZMLog.d(TAG, "onMultiScrollBegan() called with: startX = [" + startX + "], startY = [" + startY + "], pointerCount = [" + pointCount + "]");
        }

        @Override
        public void onMultiDragging(float dxFromBegin, float dyFromBegin, float dxFromLast, float dyFromLast, int pointerCount) {
            ZMLog.d(TAG, "onMultiScrolling() called with: dxFromBegin = [" + dxFromBegin + "], dyFromBegin = [" + dyFromBegin + "], dxFromLast = [" + dxFromLast + "], dyFromLast = [" + dyFromLast + "], pointerCount = [" + pointerCount + "]");
        }

        @Override
        public void onMultiDragFinished() {
            ZMLog.d(TAG, "onMultiScrollFinished() called");
        }
    }

    /**
     * Click, long-click and began positions are view-local. Drag deltas are in raw screen pixels.
     * Multi-drag values are based on the center of the first two pointers.
     */
    public interface IZmOnGestureListener {

        void onClick(float x, float y);

        void onDoubleClick(float x, float y);

        void onLongClick(float x, float y);

        void onDragBegan(float startX, float startY);

        /*
         * dxFromBegin  从手指位置从按下位置计算的当前偏移值
         * dxFromLast   上次回调事件计算的当前偏移值
         */
        void onDragging(float dxFromBegin, float dyFromBegin, float dxFromLast, float dyFromLast);

        /**
         * Velocities come from GestureDetector's fling, in pixels per second. They are zero when
         * the drag ended without a fling.
         */
        void onDragFinished(float velocityX, float velocityY);

        void onZoomBegan(float startX, float startY);

        /**
         * scale is the span ratio since the last reported zoom event, not a cumulative ratio since
         * the zoom began.
         */
        void onZooming(float scale, float centerX, float centerY, float lastSpan, float currentSpan);

        void onZoomFinished();

        void onMultiDragBegan(float startX, float startY, int pointerCount);

        void onMultiDragging(float dxFromBegin, float dyFromBegin, float dxFromLast, float dyFromLast, int pointerCount);

        void onMultiDragFinished();

    }
}
