/*
 * Shows one fragment, given as a class, inside the meeting's layout and registers the screen with
 * ConfContext under the CONF_SIMPLE_IN_MEETING group for its lifetime. The class name travels in
 * the intent, onCreate builds and adds the fragment on first creation only, and getContentFragment
 * hands it back to callers.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.conference.context.ConfContext;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * A plain in-meeting screen holding one fragment, named by the caller, with the caller's arguments.
 */
public class SimpleInMeetingActivity extends ZMActivity {
    private static final String EXTRA_FRAGMENT = "fragment";
    private static final String EXTRA_ARGS = "args";

    /**
     * Stores the class's name, since the intent carries a string; onCreate resolves it again
     * through the fragment factory.
     */
    public static void show(@NonNull Activity activity, @NonNull Class<? extends Fragment> fragment, @Nullable Bundle args) {
        activity.startActivity(new Intent(activity, SimpleInMeetingActivity.class)
                .putExtra(EXTRA_FRAGMENT, fragment.getName()).putExtra(EXTRA_ARGS, args));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_simple_in_meeting_activity);
        // Skipped after recreation, because the fragment manager brings the fragment back on its
        // own.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra(EXTRA_FRAGMENT));
            fragment.setArguments(getIntent().getBundleExtra(EXTRA_ARGS));
            // R.id.content is a container inside zm_simple_in_meeting_activity, so setContentView
            // must run first. getContentFragment looks up the same id.
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commitNow();
        }
        // Registers on every creation, recreation included, so each instance's leave in onDestroy
        // has a matching join.
        ConfContext.getInstance().onActivityCreate(this, ZmContextGroupSessionType.CONF_SIMPLE_IN_MEETING);
    }

    /**
     * Null when no fragment sits in the container, for example before onCreate has added it.
     */
    @Nullable
    public Fragment getContentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Override
    protected void onDestroy() {
        ConfContext.getInstance().onActivityDestroy(this);
        super.onDestroy();
    }
}
