/*
 * onCreateDialog builds a single-line name field prefilled from the arguments and an alert whose
 * OK calls rename. nameEdit keeps the field so rename can read it later; onDestroyView clears it.
 * rename reads the trimmed name and the "type" argument, then calls the default meeting instance
 * for type 1 or the attendee handler for type 2; any other type does nothing. Without an activity
 * or arguments, the dialog from createEmptyDialog is returned instead.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Asks for a participant's new screen name, prefilled with the current one ("userName"), and renames the user:
 * type 1 an in-meeting user by "userId", type 2 a webinar attendee by "userJid". A blank name is refused: OK stays
 * disabled until the name has text.
 */
public abstract class BaseNameDialog extends ZMDialogFragment {
    protected static final int TYPE_USER_ID = 1;
    protected static final int TYPE_USER_JID = 2;

    @Nullable
    private EditText nameEdit;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (getActivity() == null || args == null) {
            return createEmptyDialog();
        }
        EditText edit = new EditText(getActivity());
        edit.setSingleLine(true);
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        edit.setHint(R.string.zm_hint_screen_name);
        String oldName = args.getString("userName");
        if (oldName != null) {
            edit.setText(oldName);
            // Puts the cursor after the old name, so typing appends: "Ann" puts it at index 3.
            edit.setSelection(oldName.length());
        }
        nameEdit = edit;
        final ZMAlertDialog dialog = new ZMAlertDialog.Builder(getActivity())
                .setTitle(R.string.zm_title_change_screen_name)
                .setView(edit)
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        rename();
                    }
                }).create();
        // OK stays disabled while the field is empty; rename also rejects a name that is empty
        // after trimming.
        dialog.enableOkWhileFilled(edit);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        nameEdit = null;
        super.onDestroyView();
    }

    @NonNull
    private String getNewName() {
        EditText edit = nameEdit;
        // Empty when the view is gone, which rename treats as nothing to do.
        return edit == null ? "" : edit.getText().toString().trim();
    }

    /** Asks the engine to rename the user; a blank name asks nothing. */
    private void rename() {
        Bundle args = getArguments();
        String newName = getNewName();
        if (args == null || newName.isEmpty()) {
            return;
        }
        // A missing "type" reads as 0, which matches neither branch.
        int type = args.getInt("type");
        if (type == TYPE_USER_ID) {
            ConfInstManager.getInstance().getDefaultConfInst().changeUserNameByID(newName, args.getLong("userId"));
        } else if (type == TYPE_USER_JID) {
            ConfInstManager.getInstance().getAttendeeHandler().changeAttendeeName(args.getString("userJid"), newName);
        }
    }
}
