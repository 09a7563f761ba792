/*
 * Builds the fragment's whole view as one all-files list limited to a single chat. The chat and
 * the list's mode come from the fragment arguments "sessionId" and "fileMode".
 */
package com.belrozo.videobox.view.mm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * The files of a chat (argument "sessionId"), by month; "fileMode" is the files list's filter mode.
 */
public class MMSessionFilesFragment extends ZMDialogFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        MMContentAllFilesListView listView = new MMContentAllFilesListView(inflater.getContext());
        // Android saves a view's state only when the view has an id, so the generated id lets the
        // list keep its state when the fragment is recreated.
        listView.setId(View.generateViewId());
        // requireArguments throws when the fragment was created without arguments.
        Bundle args = requireArguments();
        String sessionId = args.getString("sessionId");
        // Without a session id nothing is loaded and an empty list is returned; a missing
        // "fileMode" reads as 0.
        if (sessionId != null) {
            listView.loadSessionFiles(sessionId, args.getInt("fileMode"));
        }
        return listView;
    }
}
