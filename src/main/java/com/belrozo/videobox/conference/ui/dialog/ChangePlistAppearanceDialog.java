/*
 * Lets the user edit a meeting participant's name tag (name, description and pronouns) and sends
 * it to the conference instance as a session branding appearance config. onCreateDialog inflates
 * the three fields and routes their edits and keyboard actions to this class. onResume takes over
 * the OK button and fills the fields once from the user named in the arguments. Both OK and the
 * keyboard Go action check isInputValid before submit, which dismisses the dialog and builds the
 * config from the arguments' template id and user id.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.CmmSessionBrandingAppearanceConfig;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserNameTag;
import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.WaitingDialog;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public abstract class ChangePlistAppearanceDialog extends ZMDialogFragment implements TextWatcher, TextView.OnEditorActionListener {
    protected static final String ARG_TYPE = "type";
    protected static final String ARG_TEMPLATE_ID = "templateid";
    protected static final String ARG_USER_ID = "userId";
    protected static final int SINGLE_VALUE = 1;

    private EditText nameEdit = null;

    private EditText descEdit = null;

    private EditText pronounsEdit = null;

    private Button okButton = null;

    /**
     * Set only after the fields were filled from the user's current name tag, so later resumes
     * keep whatever the user has typed; it stays false when the arguments or user were missing, so
     * the next resume tries again.
     */
    private boolean fieldsLoaded = false;

    /**
     * Enables OK only when all three fields are non-empty; before onResume has fetched the button
     * this does nothing.
     */
    private void updateConfirmButton() {
        if (okButton != null) {
            boolean isEnable = isInputValid();
            okButton.setEnabled(isEnable);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit in any of the three fields re-checks whether OK may be enabled.
        updateConfirmButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.zm_change_plist_appearance, null, false);
        nameEdit = customView.findViewById(R.id.editName);
        descEdit = customView.findViewById(R.id.editDescription);
        pronounsEdit = customView.findViewById(R.id.editPronouns);
        // One listener instance serves all three fields, so each check looks at all of them
        // together rather than only at the field that changed.
        nameEdit.addTextChangedListener(this);
        descEdit.addTextChangedListener(this);
        pronounsEdit.addTextChangedListener(this);
        nameEdit.setOnEditorActionListener(this);
        descEdit.setOnEditorActionListener(this);
        pronounsEdit.setOnEditorActionListener(this);

        ZMAlertDialog zmAlertDialog = new ZMAlertDialog.Builder(getActivity()).setView(customView)
                .setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        // Taps outside the dialog do not close it, so typed text is not lost by a stray touch.
        zmAlertDialog.setCanceledOnTouchOutside(false);
        return zmAlertDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof ZMActivity) {
            ZmKeyboardUtils.closeSoftKeyboardInActivity((ZMActivity) getActivity());
        }
    }

    /**
     * Only IME_ACTION_GO submits, under the same isInputValid check that the OK button applies.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                if (isInputValid()) {
                    submit();
                }
                // Go is consumed even when the input is invalid, so in that case it has no effect.
                return true;
        }
        // Any other editor action returns false and is left to default handling.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        ZMAlertDialog dlg = (ZMAlertDialog) getDialog();
        // The positive button gets a click handler here that runs isInputValid itself, so OK never
        // submits incomplete input even if the button were enabled.
        okButton = dlg.getButton(Dialog.BUTTON_POSITIVE);
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isInputValid()) {
                        return;
                    }

                    submit();

                }
            });
        }

        // Runs on every resume, so the button's enabled state matches the fields before any
        // prefill happens.
        updateConfirmButton();

        if (fieldsLoaded) {
            return;
        }

        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        // A missing user id reads as 0; if no user matches, the error is logged and the fields
        // stay as they are.
        long userId = bundle.getLong(ARG_USER_ID, 0);
        CmmUser user = ConfInstManager.getInstance().getUserList().getUserById(userId);
        if (user == null) {
            ZMLog.e("ChangePlistAppearanceDialog", "onResume -> CmmUser is null ");
            return;
        }

        CmmUserNameTag tag = user.getUserNameTag();

        // setText fires afterTextChanged, so OK is re-evaluated as each field is filled; a null or
        // empty tag value becomes an empty field.
        nameEdit.setText(ZmStringUtils.isEmptyOrNull(tag.getName()) ? "" : tag.getName());
        descEdit.setText(ZmStringUtils.isEmptyOrNull(tag.getDesc()) ? "" : tag.getDesc());
        pronounsEdit.setText(ZmStringUtils.isEmptyOrNull(tag.getPronouns()) ? "" : tag.getPronouns());
        fieldsLoaded = true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Tests the raw, untrimmed text; a single empty field is enough to fail.
     */
    private boolean isInputValid() {
        return !ZmStringUtils.isEmptyOrNull(nameEdit.getText().toString()) && !ZmStringUtils.isEmptyOrNull(descEdit.getText().toString())
                && !ZmStringUtils.isEmptyOrNull(pronounsEdit.getText().toString());
    }

    private void submit() {
        // Text is read before dismissAllowingStateLoss, and the dialog is dismissed before the
        // arguments and user are checked, so an unknown user or empty GUID closes the dialog
        // without sending anything.
        ZmKeyboardUtils.closeSoftKeyboard(getActivity(), okButton);

        // Values are trimmed before sending, e.g. "  Ann " is sent as "Ann".
        String name = nameEdit.getText().toString().trim();
        String desc = descEdit.getText().toString().trim();
        String pronouns = pronounsEdit.getText().toString().trim();

        dismissAllowingStateLoss();

        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        // A missing template id is sent as an empty string.
        String templateId = bundle.getString(ARG_TEMPLATE_ID, "");
        long userId = bundle.getLong(ARG_USER_ID, 0);

        IDefaultConfInst confInst = ConfInstManager.getInstance().getDefaultConfInst();
        CmmUser user = ConfInstManager.getInstance().getUserList().getUserById(userId);
        if (user == null || ZmStringUtils.isEmptyOrNull(user.getUserGUID())) {
            ZMLog.e("ChangePlistAppearanceDialog", "onClickBtnOK -> CmmUser or UserGUID is null ");
            return;
        }
        CmmSessionBrandingAppearanceConfig config = new CmmSessionBrandingAppearanceConfig();
        config.setUserGuid(user.getUserGUID());
        config.setValidFields(2);
        config.setNametagId(templateId);
        config.setName(name);
        config.setDesc(desc);
        config.setPronouns(pronouns);
        confInst.setSessionBrandingAppearance(config);
    }

    /**
     * Shows or hides a WaitingDialog tagged with its class name; with no fragment manager it does
     * nothing, and hiding when none is found is a no-op.
     */
    private void showWaiting(boolean show) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        if (show) {
            WaitingDialog.newInstance(R.string.zm_msg_waiting).show(getFragmentManager(), WaitingDialog.class.getName());
        } else {
            WaitingDialog waitingDialog = (WaitingDialog) fm.findFragmentByTag(WaitingDialog.class.getName());
            if (waitingDialog != null) {
                waitingDialog.dismiss();
            }
        }
    }

    /**
     * For subclasses: hides any waiting dialog, closes this one, then has ConfHelper show the
     * result through the activity's fragment manager; without an activity no result is shown.
     */
    protected void dismissAndNotify(boolean suc) {
        showWaiting(false);
        dismiss();
        if (getActivity() == null) {
            return;
        }
        ConfHelper.showChangeAppearanceResult(getActivity().getSupportFragmentManager(), suc);
    }

}
