/*
 * Consent dialog shown before joining, which cannot be cancelled. show stores the source type, an
 * optional title and two links in the arguments and adds the fragment under TAG without any
 * duplicate check. onCreateDialog builds an AlertDialog from these values. findDialog lets callers
 * reach the dialog on screen, for example to read its source type. Agreeing only closes the
 * dialog, while the negative button asks ConfStatusMgr to leave the conference.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.module.ConfStatusMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

/**
 * Before joining: consent to the privacy statement and the terms of service (GDPR), with their links. The user
 * agrees and joins, or leaves the meeting.
 */
public class GdprConfirmDialog extends ZMDialogFragment {
    /**
     * The class name serves as the tag, and findDialog looks the fragment up by it.
     */
    private static final String TAG = GdprConfirmDialog.class.getName();
    private static final String ARG_FROM_TYPE = "fromType";
    private static final String ARG_TITLE = "title";
    private static final String ARG_PRIVACY_URL = "privacyUrl";
    private static final String ARG_TOS_URL = "tosUrl";

    public static void show(@NonNull ZMActivity activity, int fromType, @Nullable String title,
            @Nullable String privacyUrl, @Nullable String tosUrl) {
        GdprConfirmDialog dialog = new GdprConfirmDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_FROM_TYPE, fromType);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_PRIVACY_URL, privacyUrl);
        args.putString(ARG_TOS_URL, tosUrl);
        dialog.setArguments(args);
        // Unlike the other dialogs here, no shouldShow or showOnce check runs, so a second call
        // adds a second fragment under the same tag.
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }

    /** The consent dialog on show, if any. */
    @Nullable
    public static GdprConfirmDialog findDialog(@NonNull FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag(TAG);
        // No fragment under the tag, or a fragment of another type, gives null.
        return fragment instanceof GdprConfirmDialog ? (GdprConfirmDialog) fragment : null;
    }

    /** Where the consent was asked from (the engine's type), as given to show. */
    public int getFromType() {
        // Reads from the arguments, so it throws when the dialog was not created through show.
        return requireArguments().getInt(ARG_FROM_TYPE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String title = args.getString(ARG_TITLE);
        String privacyUrl = args.getString(ARG_PRIVACY_URL);
        String tosUrl = args.getString(ARG_TOS_URL);
        // Turns off closing by back press and by taps outside, so the user has to pick one of the
        // two buttons.
        setCancelable(false);
        // An empty or null title falls back to the default title string. Null links are passed as
        // empty strings, so the message shows nothing for them rather than the word null. The
        // agree button has no listener and only closes the dialog, while the leave button calls
        // leaveConfByType with 0.
        return new AlertDialog.Builder(requireContext())
                .setTitle(ZmStringUtils.isEmptyOrNull(title) ? getString(R.string.zm_title_gdpr_confirm) : title)
                .setMessage(getString(R.string.zm_msg_gdpr_confirm, privacyUrl == null ? "" : privacyUrl,
                        tosUrl == null ? "" : tosUrl))
                .setPositiveButton(R.string.zm_btn_agree, null)
                .setNegativeButton(R.string.zm_btn_leave_meeting,
                        (dialog, which) -> ConfStatusMgr.getInstance().leaveConfByType(0))
                .create();
    }
}
