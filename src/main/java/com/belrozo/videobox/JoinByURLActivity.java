/*
 * Relay for joining by link, with no screen of its own. switchCall packs the link, name and
 * password into an intent in a new task, and onCreate hands them to the engine's joinMeetingByUrl.
 * Only when the engine reports that it is joining does it register the disclaimer and open the
 * meeting screen. Either way it finishes at once without showing anything.
 */
package com.belrozo.videobox;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.internal.MeetingDisclaimerManager;

/**
 * Joins a meeting by its link: hands the link (with the name and password to join with) to the meeting engine,
 * which goes on joining, opens the meeting screen for it as home does for a new meeting, and closes.
 */
public class JoinByURLActivity extends ZMActivity {
    private static final String TAG = "JoinByURLActivity";
    private static final String EXTRA_SCREEN_NAME = "screenName";
    private static final String EXTRA_PASSWORD = "password";

    /** Leaves for the call of this link: the join starts from a screen of its own, outside the meeting's. */
    public static void switchCall(@NonNull Context context, @Nullable String url, @Nullable String screenName,
            @Nullable String password) {
        // A null or empty link does nothing: no screen starts.
        if (url == null || url.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, JoinByURLActivity.class);
        intent.setData(Uri.parse(url));
        intent.putExtra(EXTRA_SCREEN_NAME, screenName);
        intent.putExtra(EXTRA_PASSWORD, password);
        // NEW_TASK lets the call come from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri data = intent.getData();
        // A launch without data passes a null link; the name and password may also be null.
        boolean joining = ConfInstManager.getInstance().getDefaultConfInst().joinMeetingByUrl(
                data == null ? null : data.toString(), intent.getStringExtra(EXTRA_SCREEN_NAME),
                intent.getStringExtra(EXTRA_PASSWORD));
        ZMLog.i(TAG, "join %s joining=%b", data, joining);
        if (joining) {
            MeetingDisclaimerManager.getInstance().register();
            ConfHelper.startConfActivity(this, 0);
        }
        // Reached on both paths, so a join the engine refuses simply closes this screen with no
        // message.
        finish();
    }
}
