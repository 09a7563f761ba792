/*
 * Shared message dialog with OK and Leave. Its message is the description from CustomizeInfo when
 * show received one, otherwise the default string. The text is chosen at show time and kept in the
 * arguments.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.CustomizeInfo;

import us.zoom.videomeetings.R;

/**
 * The meeting link may not be the organisation's own: the user is asked before joining, with the account's text
 * when it has one.
 */
public class UnreliableVanityUrlDialog extends ZmConfMessageDialog {
    private static final String ARG_MESSAGE = "message";

    public static void show(@NonNull FragmentManager fm, @Nullable CustomizeInfo info) {
        UnreliableVanityUrlDialog dialog = new UnreliableVanityUrlDialog();
        Bundle args = new Bundle();
        // A null info stores a null message, which getMessage turns into the default text.
        args.putString(ARG_MESSAGE, info == null ? null : info.getDescription());
        dialog.setArguments(args);
        showOnce(fm, dialog);
    }

    @Override
    protected int getTitleRes() {
        return R.string.zm_title_unreliable_vanity_url;
    }

    @Override
    protected String getMessage(@NonNull Context context) {
        String message = requireArguments().getString(ARG_MESSAGE);
        // Only null falls back here; any non-null description is shown as given.
        return message != null ? message : context.getString(R.string.zm_msg_unreliable_vanity_url);
    }

    @Override
    protected boolean canLeaveMeeting() {
        return true;
    }
}
