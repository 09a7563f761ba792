/*
 * Shows the chats a file is shared to as a plain list in an alert dialog. The hidden entries are
 * filtered out first.
 */
package com.belrozo.videobox.view.mm.contentfile;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import us.zoom.videomeetings.R;

/**
 * Shows the chats a file is shared to.
 */
public class ContentFileShareHelper {
    /** Lists the chats to show; the hidden ones stay out of the list. */
    public static void showAllShareActions(@NonNull Context context, @NonNull String fileId,
            @NonNull ArrayList<String> showActions, @Nullable ArrayList<String> hideActions) {
        // The copy leaves the caller's list unchanged, and removeAll drops every occurrence of
        // each hidden entry.
        ArrayList<String> shown = new ArrayList<>(showActions);
        if (hideActions != null) {
            shown.removeAll(hideActions);
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.zm_lbl_file_shared_in)
                .setItems(shown.toArray(new String[0]), null)
                .show();
    }
}
