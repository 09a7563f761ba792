/*
 * Reads the same file twice: first only its size, then the pixels, with a sample size doubled
 * until the result fits the pixel budget.
 */
package com.belrozo.annotate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

/**
 * Decodes an image file no bigger than a number of pixels: larger images are sampled down by powers of two.
 */
public class ZMBitmapFactory {
    /**
     * Null when the file is missing or not an image. The two flags ask for a mutable bitmap and for RGB_565
     * instead of ARGB_8888.
     */
    @Nullable
    public static Bitmap decodeFile(@Nullable Context context, @Nullable String path, int maxArea, boolean mutable,
            boolean rgb565) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the size is filled in; a missing or unreadable file leaves
        // no positive size.
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Each doubling halves each side. For example, 4000 x 3000 with maxArea 1,000,000 gives
        // 12M at 1, then 3M at 2, and stops at 4 with 1000 x 750. The long cast keeps large
        // products from overflowing.
        while ((long) (bounds.outWidth / options.inSampleSize) * (bounds.outHeight / options.inSampleSize) > maxArea) {
            options.inSampleSize *= 2;
        }
        options.inMutable = mutable;
        options.inPreferredConfig = rgb565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        // The decoder returns null if the pixels fail to decode.
        return BitmapFactory.decodeFile(path, options);
    }
}
