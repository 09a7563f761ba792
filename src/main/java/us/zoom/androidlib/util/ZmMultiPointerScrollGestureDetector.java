/*
 * Detects a drag made with two or more fingers and reports it in begin, progress and finish
 * phases. ACTION_POINTER_DOWN records the center of the first two pointers as the origin, along
 * with their spacing. Until scrolling begins, each ACTION_MOVE requires that the spacing changed
 * by at most 10 px since the previous move and that the center moved more than twice the touch
 * slop on one axis. While scrolling, every move reports deltas from the origin and from the
 * previous reported center. The scroll ends when the finger count drops below two, on cancel, or
 * when finish() is called.
 */
package us.zoom.androidlib.util;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ZmMultiPointerScrollGestureDetector
 * 多指滑动手势
 */

public class ZmMultiPointerScrollGestureDetector {

    // 滑动触发时两个手指之间的距离最大变化范围，避免误判双指滑动为放大缩小
    private static final int POINTER_DISTANCE_THRESHOLD = 10;

    /**
     * Doubles the system slop, so a multi-finger drag needs more travel than a single-finger
     * scroll. With a scaled slop of 8 px, the center must move more than 16 px.
     */
    private static final int TOUCH_SLOP_FACTOR = 2;
    private int mPointerCount;
    private int mTouchSlop;
    /**
     * True from onMultiScrollBegan until onMultiScrollFinished.
     */
    private boolean mIsScrolling;

    /**
     * The origin is reset on every ACTION_POINTER_DOWN, so a third finger landing moves the
     * origin.
     */
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private float mLastPointerDistance;

    private IMultiPointerScrollGestureListener mListener;

    public ZmMultiPointerScrollGestureDetector(Context context, IMultiPointerScrollGestureListener listener) {
        mListener = listener;
        try {
            // If the context lookup throws, this falls back to the static, unscaled slop.
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * TOUCH_SLOP_FACTOR;
        } catch (Exception ignored) {
            mTouchSlop = ViewConfiguration.getTouchSlop() * TOUCH_SLOP_FACTOR;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        mPointerCount = event.getPointerCount();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing is recorded on the first finger. The origin is set only once a second
                // pointer lands.
                break;
            case MotionEvent.ACTION_MOVE:
                PointF currentPoint = calcPointerCenter(event);
                float dxFromBegin = currentPoint.x - mDownX;
                float dyFromBegin = currentPoint.y - mDownY;
                float dxFromLast = currentPoint.x - mLastX;
                float dyFromLast = currentPoint.y - mLastY;

                if (!mIsScrolling && mPointerCount >= 2) {
                    float currentPointerDistance = calcPointerDistance(event);
                    float distanceOffset = Math.abs(currentPointerDistance - mLastPointerDistance);
                    // The baseline moves on every move, so the check is per step and not
                    // cumulative. For example, spacings of 200, then 205, then 212 give offsets of
                    // 5 and 7, and both pass.
                    mLastPointerDistance = currentPointerDistance;

                    //pointerDistance变化不大 && 拖动行为触发
                    if (distanceOffset <= POINTER_DISTANCE_THRESHOLD &&
                            (Math.abs(dxFromBegin) > mTouchSlop || Math.abs(dyFromBegin) > mTouchSlop)) {
                        mListener.onMultiScrollBegan(mDownX, mDownY, mPointerCount);
                        mIsScrolling = true;
                    }
                }

                // mLastX was set to the origin at pointer-down, so the first progress call has
                // dxFromLast equal to dxFromBegin.
                if (mIsScrolling) {
                    mListener.onMultiScrolling(dxFromBegin, dyFromBegin, dxFromLast, dyFromLast, mPointerCount);
                    mLastX = currentPoint.x;
                    mLastY = currentPoint.y;
                }

                ret = true;
                break;
            // A cancel ends a scroll still going, as POINTER_UP and finish do.
            case MotionEvent.ACTION_CANCEL:
                finish();
            // A multi-finger touch passes through ACTION_POINTER_UP before its final up, and that
            // is where a running scroll already ended.
            case MotionEvent.ACTION_UP:
                mDownX = 0;
                mDownY = 0;
                mLastX = 0;
                mLastY = 0;
                mLastPointerDistance = 0f;
                ret = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                PointF point = calcPointerCenter(event);
                mLastPointerDistance = calcPointerDistance(event);
                mDownX = point.x;
                mDownY = point.y;
                mLastX = point.x;
                mLastY = point.y;
                ret = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mIsScrolling) {
                    // The event's pointer count still includes the finger being lifted. Going from
                    // two fingers to one finishes the scroll; going from three to two keeps it
                    // going.
                    int nextPointCount = mPointerCount - 1;
                    if (nextPointCount < 2) {
                        mListener.onMultiScrollFinished();
                        mIsScrolling = false;
                    }
                }
                ret = true;
                break;
        }
        return ret;
    }

    /**
     * Lets the owner end a running scroll explicitly. It does nothing when no scroll is active.
     */
    public void finish() {
        if (mIsScrolling) {
            mListener.onMultiScrollFinished();
            mDownX = 0;
            mDownY = 0;
            mLastX = 0;
            mLastY = 0;
            mIsScrolling = false;
        }
    }

    /**
     * Uses only pointers 0 and 1, even when three or more fingers are down. With no pointers it
     * returns (0,0).
     */
    private PointF calcPointerCenter(MotionEvent event) {
        PointF pointF = new PointF();
        int pointerCount = event.getPointerCount();
        if (pointerCount >= 2) {
            pointF.x = (event.getX(0) + event.getX(1)) / 2;
            pointF.y = (event.getY(0) + event.getY(1)) / 2;
        } else if (pointerCount == 1) {
            pointF.x = event.getX();
            pointF.y = event.getY();
        } else {
            pointF.x = 0;
            pointF.y = 0;
        }
        return pointF;
    }

    /**
     * Euclidean distance between pointers 0 and 1, or 0 with fewer than two pointers.
     */
    private float calcPointerDistance(MotionEvent event) {
        if (event.getPointerCount() >= 2) {
            float x1 = event.getX(0);
            float y1 = event.getY(0);
            float x2 = event.getX(1);
            float y2 = event.getY(1);
            float dx = x1 - x2;
            float dy = y1 - y2;
            return (float) Math.sqrt(dx * dx + dy * dy);
        } else {
            return 0f;
        }
    }

    public interface IMultiPointerScrollGestureListener {
        /**
         * 当多指拖动开始时候
         * @param x 手指中心点的x坐标
         * @param y 手指中心点的y坐标
         * @param pointerCount 手指数量
         */
        void onMultiScrollBegan(float x, float y, int pointerCount);

        /**
         * 当多指拖动进行中回调
         * @param dxFromBegin 从当前X离滑动开始时的X距离
         * @param dyFromBegin 同上
         * @param dxFromLast 从当前X对比上一次X的距离
         * @param dyFromLast 同上
         * @param pointerCount 当前手指数量
         */
        void onMultiScrolling(float dxFromBegin, float dyFromBegin, float dxFromLast, float dyFromLast, int pointerCount);

        /**
         * 当多指拖动结束时候
         */
        void onMultiScrollFinished();
    }

    /**
     * No-op adapter, so callers override only the phases they need.
     */
    public static class SimpleMultiPointerScrollGestureListener implements IMultiPointerScrollGestureListener {
        @Override
        public void onMultiScrollBegan(float x, float y, int pointerCount) {

        }

        @Override
        public void onMultiScrolling(float dxFromBegin, float dyFromBegin, float dxFromLast, float dyFromLast, int pointerCount) {

        }

        @Override
        public void onMultiScrollFinished() {

        }
    }
}
