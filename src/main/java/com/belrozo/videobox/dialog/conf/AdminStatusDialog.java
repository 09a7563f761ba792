/*
 * A holder of static helpers around AdminStatusFragment. show adds a fragment under a tag made
 * from the type, and dismiss removes it by the same tag, so each type has its own slot. The
 * fragment reads the type back from its arguments and picks the assistant or the remote-admin
 * message.
 */
package com.belrozo.videobox.dialog.conf;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Tells the user that someone of the account is present: an admin watching remotely ("admin"), or an assistant
 * acting for the host ("assistant"). Up while they are; one per kind.
 */
public class AdminStatusDialog {
    public static final String TYPE_ADMIN = "admin";
    public static final String TYPE_ASSISTANT = "assistant";
    private static final String ARG_TYPE = "type";

    public static void show(@NonNull FragmentManager fm, @NonNull String type) {
        // The guard uses the per-type tag, so an admin dialog does not block an assistant dialog.
        if (!ZMDialogFragment.shouldShow(fm, tagOf(type), null)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        AdminStatusFragment dialog = new AdminStatusFragment();
        dialog.setArguments(args);
        dialog.show(fm, tagOf(type));
    }

    public static boolean dismiss(@NonNull FragmentManager fm, @NonNull String type) {
        return ZMDialogFragment.dismiss(fm, tagOf(type));
    }

    @NonNull
    private static String tagOf(@NonNull String type) {
        // For example, "admin" gives "AdminStatusDialog.admin".
        return "AdminStatusDialog." + type;
    }

    /** The dialog's window. */
    public static class AdminStatusFragment extends ZMDialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // Any type other than TYPE_ASSISTANT, including a missing or unknown one, gets the
            // remote-admin message.
            boolean assistant = TYPE_ASSISTANT.equals(requireArguments().getString(ARG_TYPE));
            return new ZMAlertDialog.Builder(requireActivity())
                    .setMessage(assistant ? R.string.zm_msg_assistant_in_meeting
                            : R.string.zm_msg_remote_admin_in_meeting)
                    .setPositiveButton(R.string.zm_btn_ok, null)
                    .create();
        }
    }
}
