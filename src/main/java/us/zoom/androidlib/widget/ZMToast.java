package us.zoom.androidlib.widget;

import android.content.Context;
import android.widget.Toast;

public class ZMToast {
    public static void show(Context context, int resId, int duration) {
        if (context != null) {
            Toast.makeText(context, resId, duration).show();
        }
    }
}
