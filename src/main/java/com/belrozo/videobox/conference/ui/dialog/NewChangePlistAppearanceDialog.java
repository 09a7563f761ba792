package com.belrozo.videobox.conference.ui.dialog;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * Edits the name tag (name, description, pronouns) of a participant for a name-tag template of the meeting.
 */
public class NewChangePlistAppearanceDialog extends ChangePlistAppearanceDialog {
    private static final String TAG = "NewChangePlistAppearanceDialog";

    /** Opens the dialog for this user and template, unless it is already open for them. */
    public static void show(@Nullable FragmentManager fm, long userId, @Nullable String templateId) {
        if (fm == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putLong(ARG_USER_ID, userId);
        args.putString(ARG_TEMPLATE_ID, templateId);
        if (!ZMDialogFragment.shouldShow(fm, TAG, args)) {
            return;
        }
        NewChangePlistAppearanceDialog dialog = new NewChangePlistAppearanceDialog();
        dialog.setArguments(args);
        dialog.show(fm, TAG);
    }
}
