/*
 * Chat screen that reads the buddy jid from its intent, looks the buddy up through the messenger,
 * and shows a single TextView title built in code, with no layout file.
 */
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.BuddyNameUtil;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The chat screen of one person (a buddy), named by the buddy's jid. The chat window itself is not in the program
 * yet: the screen shows whose chat it is.
 */
public class MMChatActivity extends ZMActivity {
    public static final String EXTRA_BUDDY_ID = "buddyId";

    public static void show(@NonNull ZMActivity activity, @NonNull ZoomBuddy buddy) {
        activity.startActivity(new Intent(activity, MMChatActivity.class).putExtra(EXTRA_BUDDY_ID, buddy.getJid()));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String jid = getIntent().getStringExtra(EXTRA_BUDDY_ID);
        // With no jid the lookup is skipped; a jid the messenger doesn't know also leaves buddy
        // null.
        ZoomBuddy buddy = jid == null ? null : PTApp.getInstance().getZoomMessenger().getBuddyWithJID(jid);
        TextView title = new TextView(this);
        // When no buddy is found, the title falls back to the raw jid; for example, an unknown jid
        // shows the jid itself.
        title.setText(buddy == null ? jid : BuddyNameUtil.getBuddyDisplayName(buddy, null));
        setContentView(title);
    }
}
