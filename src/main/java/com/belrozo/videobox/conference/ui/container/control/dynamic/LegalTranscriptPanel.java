/*
 * Runs the transcription legal notice panel. bindView finds the notice text and makes the whole
 * panel clickable. refreshView copies the closed caption legal notice from the default conference
 * context. A tap opens the full transcription legal notice dialog, sized by MeetingUtil.
 */
package com.belrozo.videobox.conference.ui.container.control.dynamic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.container.BaseContainer;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.ZMLegalNoticeAlertDialog;
import us.zoom.videomeetings.R;

/**
 * The notice that the meeting is transcribed, shown while live transcription runs and the account has a legal
 * notice for it: the notice's text, and a tap opens the whole notice in its dialog.
 */
public class LegalTranscriptPanel extends BaseContainer implements View.OnClickListener {
    @Nullable
    private TextView txtLegalNotice;

    @Override
    public void bindView(@NonNull ViewGroup v) {
        super.bindView(v);
        txtLegalNotice = v.findViewById(R.id.txtLegalNotice);
        // The listener is set on the panel root, so a tap anywhere on the panel opens the dialog.
        v.setOnClickListener(this);
    }

    @Override
    public void refreshView() {
        refreshLegalNotice();
    }

    /** Shows the legal notice the meeting has now. */
    public void refreshLegalNotice() {
        // Before bindView there is no text view to fill.
        if (txtLegalNotice == null) {
            return;
        }
        IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
        // With no conference context the text is set to null, which clears any notice shown
        // before.
        String notice = context == null ? null : context.getClosedCaptionLegalNotice();
        txtLegalNotice.setText(notice);
    }

    @Override
    public void onClick(View v) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The array holds the width at index 0 and the height at index 1, passed on in that order
        // as the dialog's size.
        int[] size = MeetingUtil.getLegalNoticeDialogSize();
        ZMLegalNoticeAlertDialog.show(activity.getSupportFragmentManager(), ZMLegalNoticeAlertDialog.TYPE_TRANSCRIPTION,
                size[0], size[1]);
    }

    @NonNull
    @Override
    protected String getLogTag() {
        return "ZmLegalTranscriptPanel";
    }
}
