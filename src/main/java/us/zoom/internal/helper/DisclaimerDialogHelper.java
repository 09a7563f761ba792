/*
 * Each method turns the context into a fragment manager through fragmentManager and hands it to
 * one dialog's show method. A context that is not a FragmentActivity yields null, so the call does
 * nothing and callers may pass any context. The archive disclaimer instead needs a ZMActivity and
 * passes its localized message. The recording disclaimer and the recording reminder share one
 * path.
 */
package us.zoom.internal.helper;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.ui.dialog.AllowTalkDialog;
import com.belrozo.videobox.conference.ui.dialog.PromptToPanelistDialog;
import com.belrozo.videobox.dialog.ArchivingDisclaimerDialog;
import com.belrozo.videobox.dialog.LiveStreamDisclaimerDialog;
import com.belrozo.videobox.dialog.RecordingReminderDialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * Shows the meeting's disclaimer and reminder dialogs on the screen the context is; a context that is no screen
 * shows nothing.
 */
public class DisclaimerDialogHelper {
    public static void showAllowTalkDialog(Context context) {
        FragmentManager fm = fragmentManager(context);
        if (fm != null) {
            AllowTalkDialog.showDialog(fm);
        }
    }

    public static void showJoinAsPanelistDisclaimer(Context context) {
        FragmentManager fm = fragmentManager(context);
        if (fm != null) {
            PromptToPanelistDialog.show(fm);
        }
    }

    public static void showArchiveDisclaimer(Context context) {
        if (context instanceof ZMActivity) {
            ArchivingDisclaimerDialog.show((ZMActivity) context, context.getString(R.string.zm_archive_archive_disclaimer_msg));
        }
    }

    public static void showAttendeePromoteReminder(Context context) {
        FragmentManager fm = fragmentManager(context);
        if (fm != null) {
            // The countdown is started before show; this is the only difference from
            // showJoinAsPanelistDisclaimer, which opens the same dialog.
            PromptToPanelistDialog.startCountDownTimer();
            PromptToPanelistDialog.show(fm);
        }
    }

    public static void showLiveStreamDisclaimer(Context context) {
        FragmentManager fm = fragmentManager(context);
        if (fm != null) {
            LiveStreamDisclaimerDialog.show(fm);
        }
    }

    public static void showRecordingDisclaimer(Context context) {
        // Both names lead to the same dialog, added under its class name as tag.
        showRecordingReminder(context);
    }

    public static void showRecordingReminder(Context context) {
        FragmentManager fm = fragmentManager(context);
        if (fm != null) {
            RecordingReminderDialog.create().show(fm, RecordingReminderDialog.class.getName());
        }
    }

    /**
     * Null unless the context is itself a FragmentActivity; a ContextWrapper around one is not
     * unwrapped, so such a context also shows nothing.
     */
    private static FragmentManager fragmentManager(Context context) {
        return context instanceof FragmentActivity ? ((FragmentActivity) context).getSupportFragmentManager() : null;
    }
}
