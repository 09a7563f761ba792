/*
 * Builds an explicit intent for IMActivity and starts it. execute sets the stored action, adds the
 * stored flags on top of any already set, and lets the launch intent write its data in with fillIn
 * before the start. The command keeps only its three final fields, so it can be executed more than
 * once.
 */
package us.zoom.proguard;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.belrozo.videobox.IMActivity;
import com.belrozo.videobox.conference.model.intent.ConfLaunchIntent;

/**
 * An action for the main (home) side of the program, sent from the meeting: the home screen is started with the
 * action, the flags and the launch data.
 */
public class IntentCommand {
    private final int flags;
    @NonNull
    private final String action;
    @NonNull
    private final ConfLaunchIntent launchIntent;

    public IntentCommand(int flags, @NonNull String action, @NonNull ConfLaunchIntent launchIntent) {
        this.flags = flags;
        this.action = action;
        this.launchIntent = launchIntent;
    }

    public void execute(@NonNull Context context) {
        Intent intent = new Intent(context, IMActivity.class);
        intent.setAction(action);
        intent.addFlags(flags);
        // fillIn runs last before the start, so the launch data is in the intent when it is sent.
        launchIntent.fillIn(intent);
        context.startActivity(intent);
    }
}
