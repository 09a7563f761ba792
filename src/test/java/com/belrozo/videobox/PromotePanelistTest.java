/*
 * Opens the promote flow two ways, the in-meeting screen hosting PromotePanelistFragment and the
 * participant list's ZmPromotePanelistDialog. Both get the same events: status 121, status 122 and
 * a PROMOTE_CONFIRM_RECEIVE_FAILED UI command, with the text checked after each. MeetingRun opens
 * the screens, and finish() in tearDown closes them and ends the meeting.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.MeetingRun.dispatcher;
import static com.belrozo.videobox.MeetingRun.engine;
import static com.belrozo.videobox.MeetingRun.idle;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.fragment.PromotePanelistFragment;
import com.belrozo.videobox.fragment.ZmPromotePanelistDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.proguard.UICommand;
import us.zoom.proguard.ZmConfUICmdKey;
import us.zoom.videomeetings.R;

/** Promote and demote results reach the promote screen and the participant list's dialog. */
@RunWith(RobolectricTestRunner.class)
public class PromotePanelistTest {
    /**
     * JUnit builds a new instance for each test, so each test has its own MeetingRun and list of
     * screens.
     */
    private final MeetingRun run = new MeetingRun();

    @After
    public void tearDown() {
        run.finish();
    }

    @Test
    public void promoteScreenShowsTheEnginesAnswers() {
        ConfActivityNormal conf = run.startMeeting();
        CmmUser ann = engine().joinUser("Ann", false);
        Bundle args = new Bundle();
        // The screen is given the node id of the user it promotes.
        args.putLong(PromotePanelistFragment.ARG_USER_ID, ann.getNodeId());
        SimpleInMeetingActivity.show(conf, PromotePanelistFragment.class, args);
        // Fails unless SimpleInMeetingActivity.show() started that activity from the meeting
        // screen.
        SimpleInMeetingActivity screen = run.openStarted(conf, SimpleInMeetingActivity.class);
        TextView status = screen.findViewById(R.id.txtStatus);
        assertEquals("Promoting Ann to panelist…", status.getText().toString());

        dispatcher().onConfStatusChanged(1, 121, ann.getNodeId());
        // Idling after each dispatch lets the posted update run before the text is read.
        idle();
        assertEquals("Ann is now a panelist.", status.getText().toString());
        dispatcher().onConfStatusChanged(1, 122, ann.getNodeId());
        idle();
        assertEquals("Ann is now an attendee.", status.getText().toString());
        declined(ann);
        assertEquals("Ann declined to become a panelist.", status.getText().toString());
    }

    @Test
    public void participantListDialogShowsTheEnginesAnswers() {
        ConfActivityNormal conf = run.startMeeting();
        CmmUser ann = engine().joinUser("Ann", false);
        PListActivity.show(conf, 1001);
        PListActivity plist = run.openStarted(conf, PListActivity.class);
        ZmPromotePanelistDialog.show(plist.getSupportFragmentManager(), ann.getNodeId());
        idle();
        // The dialog is looked up by its class name as the fragment tag.
        String tag = ZmPromotePanelistDialog.class.getName();
        assertEquals("Promoting Ann to panelist…", ConfSessionsTest.dialogMessage(plist, tag));

        dispatcher().onConfStatusChanged(1, 121, ann.getNodeId());
        idle();
        assertEquals("Ann is now a panelist.", ConfSessionsTest.dialogMessage(plist, tag));
        dispatcher().onConfStatusChanged(1, 122, ann.getNodeId());
        idle();
        assertEquals("Ann is now an attendee.", ConfSessionsTest.dialogMessage(plist, tag));
        declined(ann);
        assertEquals("Ann declined to become a panelist.", ConfSessionsTest.dialogMessage(plist, tag));
    }

    private static void declined(CmmUser user) {
        // A refusal comes as a UI command of type PROMOTE_CONFIRM_RECEIVE_FAILED carrying the
        // user's node id, not through onConfStatusChanged. The idle() after it runs what the
        // command posts.
        dispatcher().dispatchUICmd(new UICommand<>(new ZmConfUICmdKey(1, ZmConfUICmdType.PROMOTE_CONFIRM_RECEIVE_FAILED),
                user.getNodeId()));
        idle();
    }
}
