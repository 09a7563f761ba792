/*
 * Drives the real-name check in steps. sendCode and verify read the trimmed phone and code fields,
 * refuse blank input locally with a status message, and otherwise hand the request to the default
 * meeting instance. The engine's answers are passed into onRealNameAuthSms and
 * onConfirmVerifyMeetingInfo, which either report through the one status line or close the dialog.
 * The view fields live only between onCreateView and onDestroyView, and showStatus ignores calls
 * outside that span.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.conference.module.ConfStatusMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.proguard.ConfActivityHost;
import us.zoom.proguard.ConfActivityUtils;
import us.zoom.videomeetings.R;

/**
 * The meeting requires real-name verification before joining: I give my phone number, get a code by SMS and
 * send it back. The engine answers each step (onRealNameAuthSms, onConfirmVerifyMeetingInfo); once verified
 * the dialog closes. Leave leaves the meeting.
 */
public abstract class BaseAuthDialog extends ZMDialogFragment {
    @Nullable
    private EditText phoneEdit;
    @Nullable
    private EditText codeEdit;
    @Nullable
    private TextView statusText;

    protected abstract String getDialogTag();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Back and outside taps cannot close it, so the only ways out are a successful
        // verification or Leave.
        setCancelable(false);
        View view = inflater.inflate(R.layout.zm_real_name_auth, container, false);
        phoneEdit = view.findViewById(R.id.edtPhoneNumber);
        codeEdit = view.findViewById(R.id.edtVerifyCode);
        statusText = view.findViewById(R.id.txtAuthStatus);
        // The status line starts hidden and appears with the first message from showStatus.
        statusText.setVisibility(View.GONE);
        view.findViewById(R.id.btnSendCode).setOnClickListener(v -> sendCode());
        view.findViewById(R.id.btnVerify).setOnClickListener(v -> verify());
        view.findViewById(R.id.btnLeave).setOnClickListener(v -> leave());
        return view;
    }

    private void sendCode() {
        String phone = text(phoneEdit);
        if (ZmStringUtils.isEmptyOrNull(phone)) {
            showStatus(getString(R.string.zm_msg_real_name_auth_phone_empty));
            return;
        }
        // Only emptiness is checked before the request; the number otherwise goes to the engine as
        // typed, minus surrounding spaces.
        ConfInstManager.getInstance().getDefaultConfInst().requestRealNameAuthSMS(phone);
    }

    private void verify() {
        String phone = text(phoneEdit);
        String code = text(codeEdit);
        // Both fields must be filled, and one message covers either one being blank.
        if (ZmStringUtils.isEmptyOrNull(phone) || ZmStringUtils.isEmptyOrNull(code)) {
            showStatus(getString(R.string.zm_msg_real_name_auth_code_empty));
            return;
        }
        ConfInstManager.getInstance().getDefaultConfInst().verifyRealNameAuthMeetingInfo(phone, code);
    }

    private void leave() {
        // Dismissed with state loss allowed, so it closes even after the activity has saved its
        // state; leaving follows.
        dismissAllowingStateLoss();
        FragmentActivity activity = getActivity();
        // A meeting activity leaves through ConfActivityUtils; any other host falls back to
        // leaveConfByType with type 0.
        if (activity instanceof ConfActivityHost) {
            ConfActivityUtils.leaveConference((ConfActivityHost) activity);
        } else {
            ConfStatusMgr.getInstance().leaveConfByType(0);
        }
    }

    /** The engine's answer to the code request: 0 the SMS is on its way, otherwise the error code. */
    protected void onRealNameAuthSms(int errCode) {
        // For example, errCode 7 shows the failed-SMS string formatted with 7.
        showStatus(errCode == 0 ? getString(R.string.zm_msg_real_name_auth_sms_sent)
                : getString(R.string.zm_msg_real_name_auth_sms_failed, errCode));
    }

    /** The engine's answer to the verification: 0 verified (the dialog closes), otherwise why not. */
    protected void onConfirmVerifyMeetingInfo(int result, @Nullable String detail) {
        if (result == 0) {
            dismissAllowingStateLoss();
            return;
        }
        // A non-empty detail from the engine is shown as it is; for example, result 3 with a null
        // detail shows the failure string formatted with 3.
        showStatus(ZmStringUtils.isEmptyOrNull(detail) ? getString(R.string.zm_msg_real_name_auth_failed, result) : detail);
    }

    private void showStatus(@NonNull String text) {
        if (statusText != null) {
            statusText.setText(text);
            statusText.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    private static String text(@Nullable EditText edit) {
        // Never null: a missing field reads as an empty string, so the blank checks treat it as
        // unfilled.
        return edit == null ? "" : edit.getText().toString().trim();
    }

    @Override
    public void onDestroyView() {
        // With the views dropped, a later engine answer becomes a no-op in showStatus.
        phoneEdit = null;
        codeEdit = null;
        statusText = null;
        super.onDestroyView();
    }
}
