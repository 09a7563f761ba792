/*
 * Shows the meeting's end-to-end security code in a single padded text view. The code is read from
 * the conference status proxy only in onCreateView. dismissSheet closes the sheet from outside,
 * even after the activity has saved its state.
 */
package com.belrozo.videobox.conference.ui.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

/**
 * The sheet showing the security code of an end-to-end encrypted meeting, which participants compare to be sure
 * nobody listens in. It shows the code of when it opened; a new code closes it.
 */
public class VerifyCodeSheet extends BottomSheetDialogFragment {
    public static final String TAG = "ZmNewInMeetingVerifyCodeSheet";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        TextView code = new TextView(inflater.getContext());
        // 16 dp converted to pixels and truncated, for example 48 px at density 3.0.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        code.setPadding(padding, padding, padding, padding);
        code.setText(getString(R.string.zm_msg_e2e_security_code, ZmStringUtils.safeString(
                ConfInstManager.getInstance().getConfStatusProxy().getE2EMeetingSecurityCode())));
        return code;
    }

    public void dismissSheet() {
        // Allowing state loss lets a code change close the sheet while the activity is stopped;
        // the dismissal is then not kept in the saved state.
        dismissAllowingStateLoss();
    }
}
