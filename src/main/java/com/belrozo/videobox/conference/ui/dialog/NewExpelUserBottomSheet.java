/*
 * Adds to ExpelUserBottomSheet a static show that wraps ExpelUserArgs in the argument bundle and
 * opens the sheet under its own tag.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * The meeting screen's sheet for removing a participant: type 1 a meeting user by node id, type 2 a webinar
 * attendee by JID.
 */
public class NewExpelUserBottomSheet extends ExpelUserBottomSheet {
    private static final String TAG = "NewExpelUserBottomSheet";

    /** Opens the sheet for this user, unless it is already open for them. */
    public static void show(@Nullable FragmentManager fm, @NonNull ExpelUserArgs args) {
        if (fm == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The parcel goes under this key, and the whole bundle is handed to shouldShow along with
        // TAG before any sheet is made.
        bundle.putParcelable("bottom_sheet_fragment_parameters", args);
        if (!ZMDialogFragment.shouldShow(fm, TAG, bundle)) {
            return;
        }
        NewExpelUserBottomSheet sheet = new NewExpelUserBottomSheet();
        sheet.setArguments(bundle);
        sheet.show(fm, TAG);
    }
}
