/*
 * Message screen for the end of a meeting. Each static entry formats a resource string into one
 * message, and the private show starts this screen in a new task with it. onCreate puts the text
 * in the layout and makes OK close the screen.
 */
package com.belrozo.videobox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The screen shown when the meeting ended for me: why, or that the plan's free meetings are running out.
 */
public class MeetingEndMessageActivity extends ZMActivity {
    private static final String EXTRA_MESSAGE = "message";

    public static void showLeaveMessage(@NonNull Context context, int reason) {
        show(context, context.getString(R.string.zm_msg_meeting_left_reason, reason));
    }

    public static void showLeaveMessageWithCode(@NonNull Context context, int reason, int errorCode) {
        show(context, context.getString(R.string.zm_msg_meeting_left_reason_code, reason, errorCode));
    }

    public static void showMeetingEnded(@NonNull Context context, @Nullable String message) {
        // A null message from the caller falls back to the generic ended text.
        show(context, message != null ? message : context.getString(R.string.zm_msg_meeting_ended));
    }

    /** The meeting was held on a free plan: how many free meetings are left, and where to upgrade. */
    public static void showUpgradeMessage(@NonNull Context context, int remainingTimes, @Nullable String upgradeUrl, boolean mustUpgrade) {
        // mustUpgrade picks the string; both get the count and the link. A null link becomes empty
        // text so the formatted message never reads "null": for example, 2 and null fill in 2 and
        // an empty link.
        show(context, context.getString(mustUpgrade ? R.string.zm_msg_upgrade_required : R.string.zm_msg_upgrade_free_meetings,
                remainingTimes, upgradeUrl == null ? "" : upgradeUrl));
    }

    /** The meeting could not start: my sign-in has expired. */
    public static void showTokenExpiredMessage(@NonNull Context context) {
        show(context, context.getString(R.string.zm_msg_conf_token_expired));
    }

    private static void show(@NonNull Context context, @NonNull String message) {
        // NEW_TASK lets any context start this screen, including one that is not an activity.
        context.startActivity(new Intent(context, MeetingEndMessageActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(EXTRA_MESSAGE, message));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_meeting_end_message);
        ((TextView) findViewById(R.id.txtMessage)).setText(getIntent().getStringExtra(EXTRA_MESSAGE));
        // OK only closes this screen.
        findViewById(R.id.btnOK).setOnClickListener(v -> finish());
    }
}
