/*
 * Tints a fixed dot drawable with one of four colours and sets a matching spoken description. Both
 * are picked by the presence number the messenger reports for a contact's jid. Presence values
 * outside 0 to 3, and contacts the messenger does not know, show as offline.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;

import us.zoom.videomeetings.R;

/**
 * A person's presence as a coloured dot: offline, available, away or busy, as the chat engine knows it.
 */
public class PresenceStateView extends AppCompatImageView {
    /**
     * COLORS and DESCRIPTIONS are indexed by the same presence number, so they must keep the same
     * length and order.
     */
    private static final int[] COLORS = {R.color.zm_presence_offline, R.color.zm_presence_available,
            R.color.zm_presence_away, R.color.zm_presence_busy};
    private static final int[] DESCRIPTIONS = {R.string.zm_description_presence_offline,
            R.string.zm_description_presence_available, R.string.zm_description_presence_away,
            R.string.zm_description_presence_busy};

    public PresenceStateView(@NonNull Context context) {
        super(context);
        setImageResource(R.drawable.zm_presence_dot);
    }

    public PresenceStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.zm_presence_dot);
    }

    /** Back to offline, before a row shows another person. */
    public void reset() {
        show(0);
    }

    public void setState(@NonNull IMAddrBookItem item) {
        // The presence is looked up live by jid instead of being taken from the item, so it is
        // current as of this call.
        ZoomBuddy buddy = PTApp.getInstance().getZoomMessenger().getBuddyWithJID(item.getJid());
        int presence = buddy == null ? 0 : buddy.getPresence();
        // Out-of-range values fall back to 0 before the arrays are indexed; e.g. 2 shows the away
        // colour, while -1 or 5 show offline.
        show(presence >= 0 && presence < COLORS.length ? presence : 0);
    }

    private void show(int presence) {
        setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), COLORS[presence])));
        setContentDescription(getContext().getString(DESCRIPTIONS[presence]));
    }
}
