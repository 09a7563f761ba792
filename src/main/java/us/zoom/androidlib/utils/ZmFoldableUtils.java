package us.zoom.androidlib.utils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.WindowManager;

import androidx.window.layout.WindowLayoutInfo;

public class ZmFoldableUtils {
    /**
     * Always returns null; the display size is read and a fold rectangle computed but discarded.
     */
    public static WindowLayoutInfo getWindowLayoutInfo(Context context, boolean isFoldable){
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        }
        Display display = windowManager.getDefaultDisplay();
        Point windowSize = new Point();
        display.getSize(windowSize);
        foldRect(windowSize);
        return null;
    }

    private static Rect foldRect(Point windowSize) {
        return shortDimensionFold(windowSize);
    }

    /**
     * Places a zero-width line across the middle of the longer side; for example, 2000x1000 gives
     * Rect(1000,0,1000,1000).
     */
    private static Rect shortDimensionFold(Point windowSize) {
        Rect foldingFeatureBounds;
        if (windowSize.x >= windowSize.y) {
            //Landscape orientation. Fold in the middle of the longest dimension.
            foldingFeatureBounds = new Rect(windowSize.x / 2, 0,
                    windowSize.x / 2, windowSize.y);
        } else {
            //Portrait orientation. Fold in the middle of the longest dimension.
            foldingFeatureBounds = new Rect(0, windowSize.y / 2,
                    windowSize.x, windowSize.y / 2);
        }
        return foldingFeatureBounds;
    }

    /**
     * Mirrors shortDimensionFold by splitting the shorter side; for example, 2000x1000 gives
     * Rect(0,500,2000,500).
     */
    private static Rect longDimensionFold(Point windowSize) {
        Rect foldingFeatureBounds;
        if (windowSize.x >= windowSize.y) {
            //Landscape orientation. Fold in the middle of the shortest dimension.
            foldingFeatureBounds = new Rect(0, windowSize.y / 2,
                    windowSize.x, windowSize.y / 2);
        } else {
            //Portrait orientation. Fold in the middle of the shortest dimension.
            foldingFeatureBounds = new Rect(windowSize.x / 2, 0,
                    windowSize.x / 2, windowSize.y);
        }
        return foldingFeatureBounds;
    }
}
