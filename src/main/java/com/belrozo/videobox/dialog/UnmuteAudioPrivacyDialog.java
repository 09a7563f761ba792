/*
 * The outer class only packs the message into arguments and shows NoticeDialog through showOnce,
 * which keys on NoticeDialog's class name. NoticeDialog is an OK-only message dialog that shows
 * the given text, or the default notice when that text is null or empty.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.videomeetings.R;

/**
 * On joining: my microphone is on in this meeting, with the account's own notice when it has one. One at a
 * time.
 */
public class UnmuteAudioPrivacyDialog {
    private static final String ARG_MESSAGE = "message";

    public static void show(@NonNull FragmentManager fm, @Nullable String message) {
        NoticeDialog dialog = new NoticeDialog();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        // A dialog already on screen keeps its own message, and this new one is dropped.
        ZmConfMessageDialog.showOnce(fm, dialog);
    }

    /** The notice's window. */
    public static class NoticeDialog extends ZmConfMessageDialog {
        @Override
        protected int getTitleRes() {
            return R.string.zm_title_unmute_audio_privacy;
        }

        @Override
        protected String getMessage(@NonNull Context context) {
            String message = requireArguments().getString(ARG_MESSAGE);
            // Checked each time the dialog is built, from the arguments saved by show.
            return message == null || message.isEmpty() ? context.getString(R.string.zm_msg_unmute_audio_privacy) : message;
        }
    }
}
