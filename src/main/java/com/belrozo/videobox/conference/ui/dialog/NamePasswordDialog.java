/*
 * Builds a dialog that can't be cancelled from a NamePasswordInfo parcelled in its arguments: the
 * name field is shown only when the info asks for it, and the wrong-password note only when the
 * info says the last try failed. One text watcher on both fields, plus the show listener, keeps
 * Join enabled only while the needed fields hold text. Join saves a non-empty name to preferences
 * and hands password and name to the JoinConfirmModel. Leave goes through the hosting activity
 * when it is a ConfActivityHost, else through ConfStatusMgr. show() first dismisses any copy
 * already under the tag, so only the newest info is on screen.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.model.parceable.NamePasswordInfo;
import com.belrozo.videobox.conference.module.ConfStatusMgr;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.model.JoinConfirmModel;
import com.belrozo.videobox.util.PreferenceUtil;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.proguard.ConfActivityHost;
import us.zoom.proguard.ConfActivityUtils;
import us.zoom.videomeetings.R;

/**
 * Asks for the meeting password before joining, and for my screen name when the meeting does not know it yet
 * (prefilled with the last one I used). Join hands both to the join flow; Leave leaves the meeting. A wrong
 * password brings it back, saying so. One at a time: a new one replaces the one on show.
 */
public class NamePasswordDialog extends ZMDialogFragment {
    private static final String TAG = NamePasswordDialog.class.getName();
    private static final String ARG_INFO = "info";
    /**
     * Both fields are assigned in onCreateDialog and read later by the button check and onJoin;
     * while they are null, the getters return empty text.
     */
    @Nullable
    private EditText screenNameEdit;
    @Nullable
    private EditText passwordEdit;

    /**
     * Dismissing with state loss allowed lets the replacement go up even after the activity saved
     * its state; the new dialog then takes the same tag.
     */
    public static void show(@NonNull ZMActivity activity, @NonNull NamePasswordInfo info) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment shown = fm.findFragmentByTag(TAG);
        if (shown instanceof NamePasswordDialog) {
            ((NamePasswordDialog) shown).dismissAllowingStateLoss();
        }
        NamePasswordDialog dialog = new NamePasswordDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARG_INFO, info);
        dialog.setArguments(args);
        dialog.show(fm, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A missing info is replaced by a new NamePasswordInfo, so which rows show then follows
        // that object's defaults.
        NamePasswordInfo info = requireArguments().getParcelable(ARG_INFO);
        if (info == null) {
            info = new NamePasswordInfo();
        }
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.zm_name_password, null);
        screenNameEdit = view.findViewById(R.id.edtScreenName);
        passwordEdit = view.findViewById(R.id.edtPassword);
        TextView passwordError = view.findViewById(R.id.txtPasswordError);
        screenNameEdit.setVisibility(info.isShowScreenName() ? View.VISIBLE : View.GONE);
        // Prefilled only on first creation: after a recreation the EditText restores what the user
        // typed, and setting the saved name again would overwrite it.
        if (info.isShowScreenName() && savedInstanceState == null) {
            screenNameEdit.setText(info.getScreenName());
        }
        passwordError.setVisibility(info.isPasswordWrong() ? View.VISIBLE : View.GONE);
        // Not cancelable, so Back and touches outside do nothing and the user must pick Join or
        // Leave.
        setCancelable(false);
        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.zm_title_name_password)
                .setView(view)
                .setPositiveButton(R.string.zm_btn_join_meeting, (d, which) -> onJoin())
                .setNegativeButton(R.string.zm_btn_leave_meeting, (d, which) -> onLeave())
                .create();
        final boolean needName = info.isShowScreenName();
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateJoinButton(dialog, needName);
            }
        };
        screenNameEdit.addTextChangedListener(watcher);
        passwordEdit.addTextChangedListener(watcher);
        // The positive button exists only once the dialog is shown, so the first check runs in the
        // show listener; before that getButton returns null, which updateJoinButton ignores.
        dialog.setOnShowListener(d -> updateJoinButton(dialog, needName));
        return dialog;
    }

    /** Join is possible once a password, and a name where one is asked, are typed. */
    private void updateJoinButton(@NonNull AlertDialog dialog, boolean needName) {
        Button join = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (join != null) {
            // Example: with the name asked for, password "1234" and name "  ", Join stays
            // disabled, because the name is trimmed to empty.
            join.setEnabled(!getPassword().isEmpty() && (!needName || !getScreenName().isEmpty()));
        }
    }

    @NonNull
    private String getPassword() {
        // The password is not trimmed, so spaces count as typed characters.
        return passwordEdit == null ? "" : passwordEdit.getText().toString();
    }

    @NonNull
    private String getScreenName() {
        // A hidden name field reads as empty, so a name prefilled into it is neither saved nor
        // sent when the meeting already knows the name.
        return screenNameEdit == null || screenNameEdit.getVisibility() != View.VISIBLE ? ""
                : screenNameEdit.getText().toString().trim();
    }

    private void onJoin() {
        String screenName = getScreenName();
        // Only a non-empty name replaces the remembered one, so joining without a name field keeps
        // the last saved name.
        if (!screenName.isEmpty()) {
            PreferenceUtil.saveStringValue(PreferenceUtil.SCREEN_NAME, screenName);
        }
        JoinConfirmModel model = (JoinConfirmModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), JoinConfirmModel.class.getName());
        // When no JoinConfirmModel is found for the activity, Join only closes the dialog and
        // nothing is sent.
        if (model != null) {
            model.confirmPasswordAndName(getPassword(), screenName);
        }
    }

    private void onLeave() {
        FragmentActivity activity = getActivity();
        // Uses the host activity's leave path when it offers one; otherwise falls back to
        // ConfStatusMgr.
        if (activity instanceof ConfActivityHost) {
            ConfActivityUtils.leaveConference((ConfActivityHost) activity);
        } else {
            ConfStatusMgr.getInstance().leaveConfByType(0);
        }
    }
}
