/*
 * Rasterizes animation frames from drawables, hands their pixels to the native UI layer, and
 * caches the resulting frame lists per animation in a singleton. getAnimationData is the entry
 * point: on a miss it loads either the static audio-connecting drawables or a Lottie emoji chosen
 * through the reaction manager, then stores the list. Both loadDataWithoutCache overloads send
 * each frame through getFrameFromDrawable. The map has no locking, and clearing it only drops the
 * Java lists.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.ZmNativeUIMgr;
import com.belrozo.videobox.confapp.meeting.reaction.ZmEmojiReactionMgr;
import com.belrozo.videobox.util.VideoAudioPolicy;

import java.util.ArrayList;
import java.util.HashMap;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.videomeetings.R;

public class ZmRenderAnimationDataCache {
    private static final String TAG = "ZmRenderAnimationDataCache";

    /**
     * audio_connecting loads from the static drawable array, and each emoji value maps to a fixed
     * index in getAnimationData.
     */
    public enum Anim {
        audio_connecting,
        /**
         * lottie animations in reaction
         */
        emoji_clap,
        emoji_thumbsup,
        emoji_heart,
        emoji_joy,
        emoji_openmouth,
        emoji_tada
    }

    /**
     * These are in playback order, and the array position becomes the frame index unless an
     * earlier drawable fails to load.
     */
    private static final int[] AUDIO_CONNECTING_RES = new int[]{
            R.drawable.ic_audio_connect_status_0,
            R.drawable.ic_audio_connect_status_1,
            R.drawable.ic_audio_connect_status_2,
            R.drawable.ic_audio_connect_status_3,
            R.drawable.ic_audio_connect_status_4,
            R.drawable.ic_audio_connect_status_5,
            R.drawable.ic_audio_connect_status_6,
            R.drawable.ic_audio_connect_status_7,
    };
    private static ZmRenderAnimationDataCache mInstance = new ZmRenderAnimationDataCache();
    private HashMap<Anim, ArrayList<ZmRenderAnimationFrame>> mAnimDataCache = new HashMap<>();

    private ZmRenderAnimationDataCache() {
    }

    /**
     * Draws the drawable at its intrinsic size into a temporary ARGB_8888 bitmap and saves it
     * natively under the frame's identifier. The frame's ready flag follows the result of that
     * save.
     */
    private ZmRenderAnimationFrame getFrameFromDrawable(String name, Drawable drawable, int frameIndex) {
        ZmRenderAnimationFrame frame = new ZmRenderAnimationFrame(name, frameIndex);

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = null;
        try {
            // A drawable with no intrinsic size reports -1, and createBitmap then throws. The
            // empty catch returns the frame without setDataReady being called.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);

            drawable.draw(canvas);

            boolean success = ZmNativeUIMgr.getInstance().saveImageData(frame.getIdentifier(), bitmap);
            frame.setDataReady(success);

            if (!success) {
                ZMLog.w(
                        TAG,
                        "getFrameFromDrawable() saveImageData failed:" +
                                " name = [" + name + "]," +
                                " drawable = [" + drawable + "]," +
                                " frameIndex = [" + frameIndex + "]");
            }
        } catch (Exception ignored) {
        } finally {
            // The bitmap is recycled on every path, so it exists only for the duration of
            // saveImageData.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        return frame;
    }

    public static ZmRenderAnimationDataCache getInstance() {
        return mInstance;
    }

    /**
     * Resolves the raw Lottie resource for this emoji and the current filter mode, parses it
     * synchronously, and samples up to 20 frames from it.
     */
    private ArrayList<ZmRenderAnimationFrame> loadLottieEmoji(String name, int emojiIndex) {
        int skinToneMode = VideoAudioPolicy.getVideoFilterMode();
        int lottieRes = ZmEmojiReactionMgr.getInstance().getEmojiDrawableCtrl()
                .getNormalVideoReactionAnimation(emojiIndex, skinToneMode);

        LottieDrawable drawable = new LottieDrawable();
        drawable.setComposition(LottieCompositionFactory.fromRawResSync(VideoBoxApplication.getNonNullInstance(), lottieRes).getValue());

        // The resource id in the name keeps frames distinct when another filter mode resolves the
        // same emoji to a different resource.
        return loadDataWithoutCache(name + "_" + lottieRes, drawable, 20);
    }

    public void clearAllCache() {
        mAnimDataCache.clear();
    }

    public void clearCache(Anim anim) {
        mAnimDataCache.remove(anim);
    }

    /**
     * Loads on first use and caches whatever comes back. An empty list from a failed load is
     * therefore returned again until the entry is cleared.
     */
    public ArrayList<ZmRenderAnimationFrame> getAnimationData(Anim anim) {
        ArrayList<ZmRenderAnimationFrame> data = mAnimDataCache.get(anim);
        if (data == null) {
            ZMLog.d(TAG, "getAnimationData(), fist-time use, need to load: anim = [" + anim + "]");
            long execTime = System.currentTimeMillis();
            // Emoji values pass indexes 1 to 6 in enum order. Any other value, which is
            // audio_connecting, uses the drawable array.
            switch (anim) {
                case emoji_clap:
                    data = loadLottieEmoji(anim.name(), 1);
                    break;
                case emoji_thumbsup:
                    data = loadLottieEmoji(anim.name(), 2);
                    break;
                case emoji_heart:
                    data = loadLottieEmoji(anim.name(), 3);
                    break;
                case emoji_joy:
                    data = loadLottieEmoji(anim.name(), 4);
                    break;
                case emoji_openmouth:
                    data = loadLottieEmoji(anim.name(), 5);
                    break;
                case emoji_tada:
                    data = loadLottieEmoji(anim.name(), 6);
                    break;
                default:
                    data = loadDataWithoutCache(anim.name(), AUDIO_CONNECTING_RES);
                    break;
            }

            ZMLog.d(TAG, "load success: execTime = ["
                    + (execTime > 0 ? System.currentTimeMillis() - execTime : execTime) + "]");
            mAnimDataCache.put(anim, data);
        }

        return data;
    }

    /**
     * A resource that fails to load is skipped without using up an index. For example, with ids A,
     * B and C where B is missing, the frames are 0 and 1.
     */
    public ArrayList<ZmRenderAnimationFrame> loadDataWithoutCache(String name, int[] resIds) {
        ArrayList<ZmRenderAnimationFrame> frames = new ArrayList<>();
        int frameIndex = 0;
        for (int resId : resIds) {
            Drawable d = ResourcesCompat.getDrawable(VideoBoxApplication.getNonNullInstance().getResources(), resId, null);
            if (d != null) {
                frames.add(getFrameFromDrawable(name, d, frameIndex++));
            }
        }

        return frames;
    }

    /**
     * Returns every frame when the animation has no more than maxFrames frames and evenly spaced
     * progress samples when it has more. It returns a single frame when maxFrames is 1 and an
     * empty list when maxFrames is 0 or less.
     */
    public ArrayList<ZmRenderAnimationFrame> loadDataWithoutCache(String name, LottieDrawable lottieDrawable, int maxFrames) {
        ArrayList<ZmRenderAnimationFrame> frames = new ArrayList<>();

        // This is an inclusive count over the truncated bounds. For example, min 0 and max 59 give
        // 60, which exceeds 20 and selects progress sampling.
        int frameCount = (int) lottieDrawable.getMaxFrame() - (int) lottieDrawable.getMinFrame() + 1;
        int frameIndex = 0;
        if (frameCount <= maxFrames) {
            // sample per frame
            for (int i = (int) lottieDrawable.getMinFrame(); i <= (int) lottieDrawable.getMaxFrame(); i++) {
                lottieDrawable.setFrame(i);
                frames.add(getFrameFromDrawable(name, lottieDrawable, frameIndex++));
            }
        } else if (maxFrames > 1) {
            // sample per progress
            float step = 1.0f / (maxFrames - 1);
            for (float progress = 0.0f; progress <= 1.0f; progress += step) {
                lottieDrawable.setProgress(progress);
                frames.add(getFrameFromDrawable(name, lottieDrawable, frameIndex++));
            }
        } else if (maxFrames == 1) {
            // only the first frame
            lottieDrawable.setFrame((int) lottieDrawable.getMinFrame());
            frames.add(getFrameFromDrawable(name, lottieDrawable, 0));
        }

        return frames;
    }
}
