/*
 * For each request, show copies the requester's id, name and anonymity into the arguments. It then
 * adds a non-cancelable dialog under a tag ending in the requester id. onCreateDialog picks the
 * anonymous or the named message. Enable or Decline answers that requester through the default
 * conference instance. Because the dialog cannot be cancelled, it closes only through one of these
 * two answers.
 */
package com.belrozo.videobox.dialog.conf;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.proguard.LiveTranscriptionRequest;
import us.zoom.videomeetings.R;

/**
 * Asks the host whether to turn on live transcription because a participant requested it: enable or decline.
 * One dialog per requester.
 */
public class LiveTranscriptionRequestDialog extends ZMDialogFragment {
    private static final String TAG = "LiveTranscriptionRequestDialog";
    private static final String ARG_REQUESTER_ID = "requesterId";
    private static final String ARG_REQUESTER_NAME = "requesterName";
    private static final String ARG_ANONYMOUS = "anonymous";

    public LiveTranscriptionRequestDialog() {
        setCancelable(false);
    }

    public static void show(@NonNull ZMActivity activity, @NonNull LiveTranscriptionRequest request) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // For example, requester 42 gives "LiveTranscriptionRequestDialog.42", so requests from
        // different people each get their own dialog. A repeat from the same requester is not
        // added when shouldShow returns false for that tag.
        String tag = TAG + "." + request.getRequesterId();
        if (!shouldShow(fm, tag, null)) {
            return;
        }
        Bundle args = new Bundle();
        args.putLong(ARG_REQUESTER_ID, request.getRequesterId());
        args.putString(ARG_REQUESTER_NAME, request.getRequesterName());
        // Anonymous requests still carry the name, but onCreateDialog does not use it for them.
        args.putBoolean(ARG_ANONYMOUS, request.isAnonymous());
        LiveTranscriptionRequestDialog dialog = new LiveTranscriptionRequestDialog();
        dialog.setArguments(args);
        dialog.show(fm, tag);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // Captured once, so both buttons answer the same requester.
        long requesterId = args.getLong(ARG_REQUESTER_ID);
        String message = args.getBoolean(ARG_ANONYMOUS)
                ? getString(R.string.zm_msg_live_transcription_requested_anonymous)
                : getString(R.string.zm_msg_live_transcription_requested, args.getString(ARG_REQUESTER_NAME));
        return new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_title_live_transcription_request)
                .setMessage(message)
                .setPositiveButton(R.string.zm_btn_enable, (dialog, which) -> ConfInstManager.getInstance()
                        .getDefaultConfInst().answerLiveTranscriptionRequest(requesterId, true))
                .setNegativeButton(R.string.zm_btn_decline, (dialog, which) -> ConfInstManager.getInstance()
                        .getDefaultConfInst().answerLiveTranscriptionRequest(requesterId, false))
                .create();
    }
}
