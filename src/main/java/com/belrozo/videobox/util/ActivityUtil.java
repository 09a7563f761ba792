package com.belrozo.videobox.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The activity a view lives in.
 */
public class ActivityUtil {

    /**
     * The ZMActivity the view lives in, or null.
     */
    @Nullable
    public static ZMActivity getActivity(@Nullable View view) {
        FragmentActivity activity = getFragmentActivity(view);
        return activity instanceof ZMActivity ? (ZMActivity) activity : null;
    }

    /**
     * The FragmentActivity the view lives in, or null.
     */
    @Nullable
    public static FragmentActivity getFragmentActivity(@Nullable View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
