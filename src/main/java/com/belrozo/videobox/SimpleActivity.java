/*
 * Hosts any fragment named by its class name as a whole-window screen. The static show methods put
 * the class name and the argument bundle into the intent, and onCreate builds the fragment through
 * the fragment factory and adds it to the window's content view. Every overload taking a Fragment
 * caller opens through showForResult, so its result reaches that fragment. The overload taking a
 * session group hands the same fragment to SimpleInMeetingActivity instead.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Opens a screen that holds one fragment, named by its class, with the caller's arguments. A screen of a meeting
 * (the caller names the meeting's session group it belongs to) opens in SimpleInMeetingActivity.
 */
public class SimpleActivity extends ZMActivity {
    /**
     * Keys under which the show methods store the fragment's class name and its arguments, and
     * under which onCreate reads them back.
     */
    private static final String EXTRA_FRAGMENT = "fragment";
    private static final String EXTRA_ARGS = "args";

    /** Opens the fragment as a screen of its own; its result comes back to the caller under this request code. */
    public static void showForResult(@NonNull Fragment caller, @NonNull String fragmentClass, @Nullable Bundle args,
            int requestCode) {
        // Starting from the fragment rather than its activity sends the result to the fragment's
        // onActivityResult under requestCode. requireContext throws IllegalStateException if the
        // caller is not attached.
        caller.startActivityForResult(new Intent(caller.requireContext(), SimpleActivity.class)
                .putExtra(EXTRA_FRAGMENT, fragmentClass).putExtra(EXTRA_ARGS, args), requestCode);
    }

    /** Opens the fragment as a screen of its own. */
    public static void show(@NonNull Context context, @NonNull String fragmentClass, @Nullable Bundle args) {
        context.startActivity(new Intent(context, SimpleActivity.class)
                .putExtra(EXTRA_FRAGMENT, fragmentClass).putExtra(EXTRA_ARGS, args));
    }

    /**
     * Opens the fragment as a screen of its own, its result coming back under the request code; the style wishes
     * (animation, full screen, window style) do not change it: this screen has one style.
     */
    public static void show(@NonNull Fragment caller, @NonNull String fragmentClass, @Nullable Bundle args,
            int requestCode, boolean animate, boolean fullScreen, int animType) {
        showForResult(caller, fragmentClass, args, requestCode);
    }

    /**
     * Differs from the overload above only in taking the window style as an int. It too opens
     * through showForResult.
     */
    public static void show(@NonNull Fragment caller, @NonNull String fragmentClass, @Nullable Bundle args,
            int requestCode, int windowStyle, boolean fullScreen, int animType) {
        showForResult(caller, fragmentClass, args, requestCode);
    }

    /**
     * Opens the fragment as a screen of its own; its result comes back to the caller under this request code. The
     * style options (full screen, animation) are the caller's wishes; these screens have one style.
     */
    public static void show(@NonNull Fragment caller, @NonNull String fragmentClass, @Nullable Bundle args,
            int requestCode, boolean fullScreen, int animType) {
        showForResult(caller, fragmentClass, args, requestCode);
    }

    /**
     * Opens the fragment as a screen of the meeting. The request code and the style options (window style,
     * full screen, animation) are the caller's wishes for the screen; the meeting's plain screen has one style
     * and gives no result, so they do not change how it opens.
     */
    public static void show(@NonNull Activity activity, int groupSessionType, @NonNull String fragmentClass,
            @Nullable Bundle args, int requestCode, int windowStyle, boolean fullScreen, int animType) {
        // groupSessionType must be an ordinal of ZmContextGroupSessionType, from 0 up to one less
        // than the number of constants. With three constants, for example, -1 or 3 returns without
        // opening anything.
        if (groupSessionType < 0 || groupSessionType >= ZmContextGroupSessionType.values().length) {
            return;
        }
        // loadFragmentClass turns the name into a Fragment class and throws
        // Fragment.InstantiationException when the class is missing or is not a Fragment. The
        // request code and style values are not passed on.
        SimpleInMeetingActivity.show(activity,
                FragmentFactory.loadFragmentClass(activity.getClassLoader(), fragmentClass), args);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself; adding it here again
        // would stack a second copy over it.
        if (savedInstanceState == null) {
            // The factory needs the class to have a public no-argument constructor; a name that
            // does not resolve ends in Fragment.InstantiationException.
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra(EXTRA_FRAGMENT));
            // The arguments are set before the fragment is added; with no bundle extra they stay
            // null.
            fragment.setArguments(getIntent().getBundleExtra(EXTRA_ARGS));
            // android.R.id.content is the window's own content view, so no layout is set.
            // commitNow adds the fragment before onCreate returns.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }
}
