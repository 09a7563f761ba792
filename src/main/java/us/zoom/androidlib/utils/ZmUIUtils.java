package us.zoom.androidlib.utils;

import android.content.Context;

public class ZmUIUtils {
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
