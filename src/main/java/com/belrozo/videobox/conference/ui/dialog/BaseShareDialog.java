/*
 * Builds an alert around an address field. Share passes the trimmed address to startShareWebview,
 * Stop share calls stopShare, and Cancel only closes the dialog.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * The share actions of the meeting screen: share a web page by its address, or stop sharing. Subclasses carry
 * the actions out.
 */
public abstract class BaseShareDialog extends ZMDialogFragment {
    /** Shares the web page at this address. */
    protected abstract void startShareWebview(String url);

    /** Stops what I share. */
    protected abstract void stopShare();

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        EditText urlView = new EditText(requireContext());
        urlView.setHint(R.string.zm_hint_share_url);
        // The URI variation gives a keyboard suited to addresses; the address is not checked
        // beyond being non-empty.
        urlView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        ZMAlertDialog dialog = new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_title_share)
                .setPositiveButton(R.string.zm_btn_share, (d, which) -> {
                    String url = urlView.getText().toString().trim();
                    // A blank or whitespace-only address starts no share.
                    if (!url.isEmpty()) {
                        startShareWebview(url);
                    }
                })
                .setNegativeButton(R.string.zm_btn_stop_share, (d, which) -> stopShare())
                .setNeutralButton(R.string.zm_btn_cancel, null)
                .create();
        dialog.setView(urlView);
        return dialog;
    }
}
