/*
 * Shows a splash image loaded by Glide, scaled to cover the view from its top-left corner.
 * setSplash starts a load whose StartCropHandler sets a scale matrix once the drawable arrives. It
 * also registers a layout listener that forces a reload whenever the view's size changes, so the
 * matrix matches the new size. clearSplash drops the listener, the path and the drawable, so the
 * next setSplash applies again.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.belrozo.videobox.VideoBoxApplication;

import us.zoom.androidlib.utils.ZmUIUtils;

public class ZmBacksplashView extends ImageView {
    private static final String TAG = "ZmBacksplashView";
    /**
     * Set once a non-empty path is accepted; while true, setSplash without force ignores new paths
     * until clearSplash resets it.
     */
    private boolean mHasSplash = false;
    private String mSplashPath = "";
    /**
     * Computed once at class load; Glide's override(int) uses it as both the width and the height
     * of the decoded image.
     */
    private static final int SCREEN_SIZE = ZmUIUtils.getMinScreenSize(VideoBoxApplication.getNonNullInstance());
    /**
     * Last size seen by the layout listener; because it starts at 0, the first layout with a real
     * size triggers a reload.
     */
    private int mWidth;
    private int mHeight;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    public ZmBacksplashView(Context context) {
        super(context);
    }

    private void observeSize() {
        if (mLayoutListener == null) {
            mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int oldWidth = ZmBacksplashView.this.mWidth;
                    int oldHeight = ZmBacksplashView.this.mHeight;
                    ZmBacksplashView.this.mWidth = getWidth();
                    ZmBacksplashView.this.mHeight = getHeight();
                    if (oldWidth != ZmBacksplashView.this.mWidth || oldHeight != ZmBacksplashView.this.mHeight) {
                        reloadSplash();
                    }
                }
            };
            getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        }
    }

    private void reloadSplash() {
        // Force is required, because mHasSplash is already true and a plain setSplash would return
        // without reloading.
        setSplash(mSplashPath, true);
    }

    private void stopObserveSize() {
        if (mLayoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            mLayoutListener = null;
        }
    }

    public void clearSplash() {
        stopObserveSize();
        mHasSplash = false;
        mSplashPath = "";
        // Cancels any pending load into this view, so a late result cannot bring the image back
        // after the drawable is cleared.
        Glide.with(this).clear(this);
        setImageDrawable(null);
    }

    public void setSplash(String path){
        setSplash(path, false);
    }

    public void setSplash(String path, boolean isFoceSetBackground) {
        // path must not be null, since isEmpty is called on it; an empty path is ignored and the
        // current splash stays.
        if (path.isEmpty() ) {
            return;
        }
        if (!isFoceSetBackground && mHasSplash) {
            return;
        }
        mHasSplash = true;
        mSplashPath = path;
        setBackgroundColor(0);
        observeSize();
        Glide.with(this).load(path)
                .override(SCREEN_SIZE)
                .listener(new StartCropHandler())
                .into(this);
    }

    public ZmBacksplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmBacksplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ZmBacksplashView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private static class StartCropHandler implements RequestListener<Drawable> {

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // 按较大的缩放比例填满视图，从左上角开始裁剪
            if (target instanceof ImageViewTarget) {
                ImageViewTarget<Drawable> imageViewTarget = (ImageViewTarget<Drawable>) target;
                final ImageView img = (ImageView) imageViewTarget.getView();
                final Matrix matrix = new Matrix();
                int iw = resource.getIntrinsicWidth();
                int ih = resource.getIntrinsicHeight();
                int vw = img.getWidth() - img.getPaddingLeft() - img.getPaddingRight();
                int vh = img.getHeight() - img.getPaddingTop() - img.getPaddingBottom();
                final float scale;
                // Picks the larger of vw/iw and vh/ih so the image covers the view. For example, a
                // 1000x500 image in a 400x400 view gives 1000*400 > 400*500, so scale = 400/500 =
                // 0.8: the image becomes 800x400 and the right 400 pixels are cut off. The matrix
                // has no translation, so overflow is cut at the right or bottom.
                if (iw * vh > vw * ih) {
                    scale = 1.0f * vh / ih;
                } else {
                    scale = 1.0f * vw / iw;
                }
                matrix.setScale(scale, scale);
                img.setScaleType(ImageView.ScaleType.MATRIX);
                img.setImageMatrix(matrix);
            }
            // Returning false lets Glide go on to set the drawable on the target, which then draws
            // with this matrix.
            return false;
        }
    }
}
