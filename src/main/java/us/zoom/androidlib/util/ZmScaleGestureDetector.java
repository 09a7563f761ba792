/*
 * Wraps the platform ScaleGestureDetector and holds back the begin callback until the span changes
 * by more than 80 px within a single detector step. onScale is forwarded on every step, whether or
 * not begin was sent, and onScaleEnd is always forwarded. An inner listener keeps the per-gesture
 * started flag, which is cleared when each gesture ends.
 */
package us.zoom.androidlib.util;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ZmScaleGestureDetector
 * 多指手势缩放
 */

public class ZmScaleGestureDetector {

    private final ScaleGestureDetector mScaleGestureDetector;
    private final OnScaleGestureListener mOnScaleGestureListener;
    private final IZmOnScaleGestureListener mListener;

    public ZmScaleGestureDetector(Context context, IZmOnScaleGestureListener listener) {
        this(context, listener, null);
    }

    public ZmScaleGestureDetector(Context context, IZmOnScaleGestureListener listener, Handler handler) {
        mOnScaleGestureListener = new OnScaleGestureListener();
        mScaleGestureDetector = new ScaleGestureDetector(context, mOnScaleGestureListener);
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mScaleGestureDetector.onTouchEvent(event);
    }

    private class OnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Whether onScaleBegin has been forwarded for the current gesture. It prevents a second
         * begin.
         */
        private boolean isStared = false;
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (meetZoom(detector)) {
                mListener.onScaleBegin(detector);
                isStared = true;
            }
            return true;//返回为true,才会持续接收Event事件
        }

        private boolean meetZoom(ScaleGestureDetector detector) {
            // For example, a previous span of 300 and a current span of 390 differ by 90 and pass;
            // 300 and 350 do not.
            return Math.abs(detector.getCurrentSpan() - detector.getPreviousSpan()) > 80;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (meetZoom(detector) && !isStared) {
                mListener.onScaleBegin(detector);
                isStared = true;
            }
            // Forwarded even before begin has been sent. If the listener returns false, the
            // detector keeps accumulating span, so the gap checked by meetZoom can still grow past
            // 80.
            return mListener.onScale(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Forwarded even when begin never was, so a listener must check its own state.
            mListener.onScaleEnd(detector);
            isStared = false;
        }
    }

    public interface IZmOnScaleGestureListener {

        boolean onScaleBegin(ScaleGestureDetector detector);

        boolean onScale(ScaleGestureDetector detector);

        void onScaleEnd(ScaleGestureDetector detector);

    }

    /**
     * Default handling: begin accepts, and onScale returns false, which leaves the detector
     * accumulating span.
     */
    public static class SimpleZmOnScaleGestureListener implements IZmOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
