/*
 * Shows a session's file list as a dialog built by DialogUtil. It opens on a given FragmentManager
 * under the tag of the base MMSessionFilesFragment, not under its own class name. Dismissal goes
 * through finishFragment(true). In dialog mode the created view gets bottom padding and is placed
 * into the AlertDialog.
 */
package com.belrozo.videobox.fragment.tablet.chats;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.model.ZmFolder;
import com.belrozo.videobox.util.DialogUtil;
import com.belrozo.videobox.view.mm.MMSessionFilesFragment;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * 以dialog形式显示的会话文件列表
 */
public class TabletChatsSessionFilesDialog extends MMSessionFilesFragment {

    /**
     * This tag is the base class's name, so shouldShow and showNow test and use that name rather
     * than this subclass's name.
     */
    private final static String FILES_FRAGMENT_NAME = MMSessionFilesFragment.class.getName();

    public static void show(@NonNull FragmentManager fragmentManager,
                            String sessionId,
                            int fileMode,
                            ZmFolder fileStorageInfo,
                            int routeRequestCode) {
        if (!ZMDialogFragment.shouldShow(fragmentManager, FILES_FRAGMENT_NAME, null)) {
            return;
        }

        ZMDialogFragment newDialog = new TabletChatsSessionFilesDialog();
        Bundle args = new Bundle();
        args.putString("sessionId", sessionId);
        args.putInt("fileMode", fileMode);
        // When fileStorageInfo is null, the "fileStorageInfo" key is left out entirely, so readers
        // see it as absent rather than as a stored null.
        if (fileStorageInfo != null) {
            args.putSerializable("fileStorageInfo", fileStorageInfo);
        }
        args.putInt("route_request_code", routeRequestCode);
        newDialog.setArguments(args);
        newDialog.showNow(fragmentManager, FILES_FRAGMENT_NAME);
    }

    @Override
    public void dismiss() {
        // DialogFragment's own dismiss is bypassed; closing always goes through
        // finishFragment(true).
        finishFragment(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogUtil.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setPadding(0, 0, 0,
                VideoBoxApplication.getNonNullInstance().getResources()
                        .getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = getDialog();
        // The view is set into the dialog only for an AlertDialog in dialog mode; any other window
        // keeps the view where it is.
        if (dialog instanceof AlertDialog
                && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
