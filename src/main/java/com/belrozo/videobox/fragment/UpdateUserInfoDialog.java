/*
 * Asks for a name and email in two fields, prefilled from the arguments, and on Register passes
 * both, trimmed, to the default meeting instance's registerWebinar. The dialog can't be cancelled,
 * and show opens it only when shouldShow allows one under its tag.
 */
package com.belrozo.videobox.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * The webinar needs me registered: asks for my name and email (filled with what is known) and registers me.
 */
public class UpdateUserInfoDialog extends ZMDialogFragment {
    public static final String TAG = "UpdateUserInfoDialog";
    private static final String ARG_NAME = "name";
    private static final String ARG_EMAIL = "email";

    public UpdateUserInfoDialog() {
        // Back and outside touches don't close it.
        setCancelable(false);
    }

    public static void show(@NonNull FragmentManager fm, @Nullable String name, @Nullable String email) {
        if (!shouldShow(fm, TAG, null)) {
            return;
        }
        // A null name or email is stored as null and leaves its field empty.
        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        args.putString(ARG_EMAIL, email);
        UpdateUserInfoDialog dialog = new UpdateUserInfoDialog();
        dialog.setArguments(args);
        dialog.show(fm, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        EditText nameView = new EditText(requireContext());
        nameView.setHint(R.string.zm_hint_screen_name);
        nameView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        nameView.setText(args.getString(ARG_NAME));
        EditText emailView = new EditText(requireContext());
        emailView.setHint(R.string.zm_hint_email);
        emailView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailView.setText(args.getString(ARG_EMAIL));
        LinearLayout form = new LinearLayout(requireContext());
        form.setOrientation(LinearLayout.VERTICAL);
        // 16 dp turned into pixels: at density 2.0 this is 32 px, at 1.5 it is 24; the cast
        // truncates.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        form.setPadding(padding, 0, padding, 0);
        form.addView(nameView);
        form.addView(emailView);
        ZMAlertDialog dialog = new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_title_webinar_register)
                .setPositiveButton(R.string.zm_btn_register, (d, which) -> {
                    // Read at click time, so edits count; spaces at either end are dropped, and a
                    // name of only spaces becomes empty.
                    String name = nameView.getText().toString().trim();
                    String email = emailView.getText().toString().trim();
                    // Both must be non-empty; if either is empty, nothing is registered and no
                    // message is shown.
                    if (!ZmStringUtils.isEmptyOrNull(name) && !ZmStringUtils.isEmptyOrNull(email)) {
                        ConfInstManager.getInstance().getDefaultConfInst().registerWebinar(name, email);
                    }
                })
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .create();
        // Set on the built dialog, after create(), rather than on the builder.
        dialog.setView(form);
        return dialog;
    }
}
