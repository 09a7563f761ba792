/*
 * Extends HostKeyErrorDialog so that its enter-again action opens the nested EnterHostKeyDialog on
 * the same fragment manager. That dialog asks for a numeric key in a masked field. On OK it trims
 * the key, and when the key is non-empty and a CoHostModel is found for the activity, passes it to
 * claimHostWithHostKey. Both dialogs go through shouldShow with their tags before an instance is
 * created.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.model.CoHostModel;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Tells that the host key was wrong; "Enter again" asks for the key once more and claims the host role with it.
 */
public class NewHostKeyErrorDialog extends HostKeyErrorDialog {
    public static final String TAG = "NewHostKeyErrorDialog";

    public static void show(@Nullable FragmentManager fm) {
        // The check gets null arguments, so it is made on TAG alone.
        if (fm == null || !ZMDialogFragment.shouldShow(fm, TAG, null)) {
            return;
        }
        new NewHostKeyErrorDialog().show(fm, TAG);
    }

    @Override
    protected void onEnterAgain() {
        // Uses the manager this dialog is attached to; once detached that is null and nothing
        // opens.
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            EnterHostKeyDialog.show(fm);
        }
    }

    /** Asks for the host key; OK stays disabled while the key is blank. */
    public static class EnterHostKeyDialog extends ZMDialogFragment {
        public static final String TAG = "EnterHostKeyDialog";

        @Nullable
        private EditText keyEdit;

        public static void show(@NonNull FragmentManager fm) {
            if (!ZMDialogFragment.shouldShow(fm, TAG, null)) {
                return;
            }
            new EnterHostKeyDialog().show(fm, TAG);
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // Without an activity there is no context for the field or builder, so the base
            // class's empty dialog is returned.
            if (getActivity() == null) {
                return createEmptyDialog();
            }
            EditText edit = new EditText(getActivity());
            edit.setSingleLine(true);
            // Numeric keyboard with password masking, so the key is not shown as it is typed.
            edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            edit.setHint(R.string.zm_hint_host_key);
            // Kept in a field because getKey, called by the OK listener after the dialog is built,
            // reads it from there.
            keyEdit = edit;
            final ZMAlertDialog dialog = new ZMAlertDialog.Builder(getActivity())
                    .setTitle(R.string.zm_title_claim_host)
                    .setView(edit)
                    .setNegativeButton(R.string.zm_btn_cancel, null)
                    .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            String key = getKey();
                            CoHostModel model = (CoHostModel) ConfViewModelProvider.getInstance()
                                    .getViewModel(getActivity(), CoHostModel.class.getName());
                            // A key of only spaces trims to empty and is not sent. Nothing is sent
                            // without a CoHostModel either; in both cases OK only closes the
                            // dialog.
                            if (!key.isEmpty() && model != null) {
                                model.claimHostWithHostKey(key);
                            }
                        }
                    }).create();
            dialog.enableOkWhileFilled(edit);
            return dialog;
        }

        @Override
        public void onDestroyView() {
            // Cleared so the destroyed view is not held; getKey then returns an empty string.
            keyEdit = null;
            super.onDestroyView();
        }

        @NonNull
        private String getKey() {
            EditText edit = keyEdit;
            return edit == null ? "" : edit.getText().toString().trim();
        }
    }
}
