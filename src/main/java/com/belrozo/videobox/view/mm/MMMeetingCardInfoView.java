/*
 * Shows a meeting card's name and participant count in two text views inflated into itself.
 * Showing takes two steps: setMeetingCardInfo() only stores the summary, and nothing changes on
 * screen until updateView() reads it. The link setting affects only the name text.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/**
 * The summary of a meeting card (a meeting posted to a chat): where it was held and how many took part.
 */
public class MMMeetingCardInfoView extends LinearLayout {
    /**
     * Not annotated, but both are always set in the constructor from the inflated layout.
     */
    private final TextView txtMeetingName;
    private final TextView txtParticipants;
    @Nullable
    private MMMessageItem.MeetingCardSummaryInfo summaryInfo;

    public MMMeetingCardInfoView(@NonNull Context context) {
        this(context, null);
    }

    public MMMeetingCardInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.zm_meeting_card_info, this);
        txtMeetingName = findViewById(R.id.txtMeetingName);
        txtParticipants = findViewById(R.id.txtParticipants);
    }

    /** Whether links in the card can be followed. */
    public void setLinkClickable(boolean clickable) {
        // With clickable off, the movement method is null, so links in the name are not followed
        // on tap.
        txtMeetingName.setMovementMethod(clickable ? LinkMovementMethod.getInstance() : null);
        txtMeetingName.setLinksClickable(clickable);
    }

    /** The card to show, shown on updateView(); its state (as the engine tells it) does not change the summary. */
    public void setMeetingCardInfo(@Nullable MMMessageItem.MeetingCardSummaryInfo info, int state) {
        summaryInfo = info;
    }

    public void updateView() {
        // Without a summary both texts are cleared, so a reused view shows nothing from its
        // previous card.
        if (summaryInfo == null) {
            txtMeetingName.setText(null);
            txtParticipants.setText(null);
            return;
        }
        txtMeetingName.setText(summaryInfo.displayName);
        // A null participant list counts as 0; a list of 3 fills the participants string with 3.
        int count = summaryInfo.participants == null ? 0 : summaryInfo.participants.size();
        txtParticipants.setText(getResources().getString(R.string.zm_lbl_meeting_card_participants, count));
    }
}
