// Stand-in for the meeting engine's native UI manager (ZmNativeUIMgr): the meeting-wide view settings the UI asks
// the engine to change, here the host's immersive view, and the images the UI hands the renderer by name (frames of
// render animations), kept as copies.
package com.belrozo.videobox.confapp;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import java.util.HashMap;
import java.util.Map;

public class ZmNativeUIMgr {
    private static final ZmNativeUIMgr instance = new ZmNativeUIMgr();
    @NonNull
    private final Map<String, Bitmap> imageData = new HashMap<>();

    @NonNull
    public static ZmNativeUIMgr getInstance() {
        return instance;
    }

    /** Turns the meeting's immersive view off. */
    public void disableImmersiveView() {
        ConfInstManager.getInstance().getDefaultConfInst().setImmerseModeOn(false);
    }

    /** The renderer keeps a copy of the image under this name; false for an image it cannot read. */
    public boolean saveImageData(@NonNull String id, @Nullable Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return false;
        }
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        if (copy == null) {
            return false;
        }
        imageData.put(id, copy);
        return true;
    }

    /** The image the renderer keeps under this name, or null. */
    @Nullable
    public Bitmap getImageData(@NonNull String id) {
        return imageData.get(id);
    }
}
