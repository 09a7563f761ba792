/*
 * Builds the toolbar's status line from two facts read on each refresh: whether the record manager
 * reports recording, and whether the status manager reports the meeting locked. init finds the
 * view once and release forgets it. Without a view, refresh returns at once.
 */
package com.belrozo.videobox.conference.ui.container.control;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.ConfStatusMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The meeting's status line in the toolbar (txtMeetingStatus): that the meeting is being recorded, that it is
 * locked; hidden while neither is so.
 */
public class MeetingStatusContainer {
    @Nullable
    private TextView statusText;

    public void init(@NonNull ViewGroup root) {
        statusText = root.findViewById(R.id.txtMeetingStatus);
    }

    /** Shows the meeting's status as it is now. */
    public void refresh() {
        if (statusText == null) {
            return;
        }
        List<String> states = new ArrayList<>();
        IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
        // With no conference context there is no record manager, so the recording label is
        // skipped.
        RecordMgr recordMgr = context == null ? null : context.getRecordMgr();
        if (recordMgr != null && recordMgr.theMeetingisBeingRecording()) {
            states.add(statusText.getContext().getString(R.string.zm_lbl_meeting_status_recording));
        }
        if (ConfStatusMgr.getInstance().isMeetingLocked()) {
            states.add(statusText.getContext().getString(R.string.zm_lbl_meeting_status_locked));
        }
        // Recording comes before locked. With both, the two labels are joined by a spaced middle
        // dot; with one, only that label shows; with none, the text is empty.
        statusText.setText(String.join(" · ", states));
        statusText.setVisibility(states.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void release() {
        statusText = null;
    }
}
