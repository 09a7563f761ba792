/*
 * Fills the meeting's title and number views found in a given container. init looks both views up
 * once, refresh rewrites them from the current meeting, and release drops them so later refreshes
 * do nothing. If the container is null or lacks one of the views, that part is simply left out.
 */
package com.belrozo.videobox.conference.ui.container.control;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import us.zoom.videomeetings.R;

/**
 * The meeting's title block inside a container it is given (the toolbar's title, the centre of a silent-mode
 * screen): the meeting's topic (txtMeetingTitle) and its number (txtMeetingNumber), each shown when the container
 * has that view.
 */
public class ContainerControl {
    @Nullable
    private TextView titleText;
    @Nullable
    private TextView numberText;

    public void init(@Nullable ViewGroup container) {
        titleText = container == null ? null : container.findViewById(R.id.txtMeetingTitle);
        numberText = container == null ? null : container.findViewById(R.id.txtMeetingNumber);
    }

    /**
     * Shows the meeting's facts as they are now: the topic only when showTitle (a screen that shows the topic
     * elsewhere passes false), the meeting number unless hideNumber or the meeting has none yet.
     */
    public void refresh(boolean showTitle, boolean hideNumber) {
        if (titleText != null) {
            // A hidden title is also emptied, so no earlier topic stays in the view.
            titleText.setText(showTitle ? MeetingUtil.getMeetingTopic() : "");
            titleText.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        }
        if (numberText != null) {
            IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
            // With no conference context the number counts as 0, and 0 is never shown.
            long number = context == null ? 0 : context.getConfNumber();
            // Example: number 912345678 with hideNumber false is shown. The same number with
            // hideNumber true, or a number of 0, leaves the view empty and GONE.
            boolean show = !hideNumber && number > 0;
            numberText.setText(show ? numberText.getContext().getString(R.string.zm_lbl_meeting_number,
                    String.valueOf(number)) : "");
            numberText.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** Lets go of the views; the block shows nothing more. */
    public void release() {
        titleText = null;
        numberText = null;
    }
}
