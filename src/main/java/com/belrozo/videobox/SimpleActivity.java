package com.belrozo.videobox;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentFactory;

import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;

/**
 * Opens a screen that holds one fragment, named by its class, with the caller's arguments. A screen of a meeting
 * (the caller names the meeting's session group it belongs to) opens in SimpleInMeetingActivity.
 */
public class SimpleActivity {
    /**
     * Opens the fragment as a screen of the meeting. The request code and the style options (window style,
     * full screen, animation) are the caller's wishes for the screen; the meeting's plain screen has one style
     * and gives no result, so they do not change how it opens.
     */
    public static void show(@NonNull Activity activity, int groupSessionType, @NonNull String fragmentClass,
            @Nullable Bundle args, int requestCode, int windowStyle, boolean fullScreen, int animType) {
        if (groupSessionType < 0 || groupSessionType >= ZmContextGroupSessionType.values().length) {
            return;
        }
        SimpleInMeetingActivity.show(activity,
                FragmentFactory.loadFragmentClass(activity.getClassLoader(), fragmentClass), args);
    }
}
