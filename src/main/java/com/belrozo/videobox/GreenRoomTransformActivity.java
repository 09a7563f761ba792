/*
 * Covers the meeting screen during a backstage move. start passes whether the move is a join, and
 * onCreate picks the title from that flag. It then makes finish the listener of the shared
 * join-or-leave state, so that state closes this screen when the move is done. onDestroy removes
 * the listener again.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.gr.CmmGREventSink;
import com.belrozo.videobox.conference.model.data.BeginJoinOrLeaveInfo;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * Covers the meeting screen while I move into or out of the backstage; it goes when the move is done.
 */
public class GreenRoomTransformActivity extends ZMActivity {
    private static final String EXTRA_JOIN = "joinBackstage";

    public static void start(@NonNull Activity activity, @NonNull BeginJoinOrLeaveInfo info) {
        activity.startActivity(new Intent(activity, GreenRoomTransformActivity.class)
                .putExtra(EXTRA_JOIN, info.isJoinBackstage()));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title below reads the extra with a default of true, so a screen started without
        // start() says joining.
        setContentView(R.layout.zm_green_room_transform);
        ((TextView) findViewById(R.id.txtTitle)).setText(getIntent().getBooleanExtra(EXTRA_JOIN, true)
                ? R.string.zm_msg_joining_backstage : R.string.zm_msg_leaving_backstage);
        CmmGREventSink.getInstance().getJoinOrLeaveGrStateInfo().setJoingOrLeaveStateListener(this::finish);
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so the shared state, which outlives this screen, no
        // longer holds a finish callback on a destroyed activity.
        CmmGREventSink.getInstance().getJoinOrLeaveGrStateInfo().setJoingOrLeaveStateListener(null);
        super.onDestroy();
    }
}
