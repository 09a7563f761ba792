package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;
import com.belrozo.videobox.view.mm.ChannelTypeFragment;
import com.belrozo.videobox.view.mm.GroupPostingPermissionsFragment;
import com.belrozo.videobox.view.mm.MMMeeting2ChatBottomSheet;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.RecordVideoFragment;
import com.belrozo.videobox.view.ptvideo.ZmPtCameraView;
import com.belrozo.videobox.view.ptvideo.ZmVideoPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * Channel screens (type, posting permissions), meeting to chat, the video message recorder and the chat input's
 * suggestion popup (J8, J10, J12, J18, J19-J22).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.belrozo.videobox.view.mm") // the recorder's clock is the test's clock
public class ChatChannelTest {
    private static int groups;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    private final ZoomBuddy me = new ZoomBuddy("me@chat", "Me");
    private final ZoomBuddy ann = new ZoomBuddy("ann@chat", "Ann");
    private final ZoomBuddy bob = new ZoomBuddy("bob@chat", "Bob");
    private ActivityController<IMActivity> home;

    @Before
    public void setUp() {
        for (ZoomBuddy buddy : Arrays.asList(me, ann, bob)) {
            messenger.addBuddy(buddy, true, true);
        }
        messenger.setMyself(me);
        home = open(Robolectric.buildActivity(IMActivity.class));
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /** J10: a private channel made public from its type screen; the check moves when the server agrees. */
    @Test
    public void channelTypeTurnsPublicWhenTheServerAgrees() {
        ZoomGroup group = channel("Design", false, true);
        ChannelTypeFragment.start(caller(), group.getGroupID(), false);
        Activity screen = openStarted(home.get(), SimpleActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgPrivateGroupType).getVisibility());

        screen.findViewById(R.id.panelPublicGroup).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(group.getGroupProperty().getIsPublic());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgPublicGroupType).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.imgPrivateGroupType).getVisibility());
    }

    /** J10: a member who is no admin is refused: the toast says so and the check stays. */
    @Test
    public void channelTypeChangeRefusedShowsSaveFailed() {
        ZoomGroup group = channel("Ops", false, false);
        ChannelTypeFragment.start(caller(), group.getGroupID(), false);
        Activity screen = openStarted(home.get(), SimpleActivity.class);
        screen.findViewById(R.id.panelPublicGroup).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(group.getGroupProperty().getIsPublic());
        assertEquals("Could not save. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgPrivateGroupType).getVisibility());
    }

    /** J12: admins plus chosen people; the people come from the contacts picker and are named on the screen. */
    @Test
    public void postingPermissionsForAdminsAndPeoplePickedFromTheChannel() {
        ZoomGroup group = channel("Launch", true, true);
        GroupPostingPermissionsFragment.launch(caller(), group.getGroupID());
        Activity screen = openStarted(home.get(), SimpleActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgEveryone).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.panelSpecificPeople).getVisibility());

        screen.findViewById(R.id.panelAdminPlus).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, group.getGroupProperty().getAnnounceType());
        assertEquals("Not set", text(screen, R.id.txtSpecificNames));

        screen.findViewById(R.id.panelSpecificPeople).performClick();
        Intent pick = shadowOf(screen).peekNextStartedActivity();
        Activity picker = openStarted(screen, MMSelectContactsActivity.class);
        ListView list = picker.findViewById(R.id.listContacts);
        assertEquals(3, list.getCount());
        assertEquals("Save", text(picker, R.id.btnOK));
        list.setItemChecked(1, true);
        list.setItemChecked(2, true);
        picker.findViewById(R.id.btnOK).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList(ann.getJid(), bob.getJid()), group.getGroupProperty().getAnnouncersList());
        assertEquals("Ann,Bob", text(screen, R.id.txtSpecificNames));
    }

    /** J8: from the running meeting, the meeting-to-chat sheet says which channel got the card and opens my chat. */
    @Test
    public void meetingToChatSheetNamesTheChannelAndOpensMyChat() {
        MeetingRun run = new MeetingRun();
        try {
            ConfActivityNormal conf = run.startMeeting();
            ZoomGroup group = channel("Weekly sync", true, true);
            MMMessageItem.MeetingCardPostInfo post = new MMMessageItem.MeetingCardPostInfo();
            post.sessionId = group.getGroupID();
            selfMessage("card-1", summary("Weekly sync", ann, bob), post, 2);

            MMMeeting2ChatBottomSheet.showDialog(conf.getSupportFragmentManager(), "card-1");
            MeetingRun.idle();
            View sheet = sheetView(conf);
            assertEquals("The meeting card is posted in the channel Weekly sync.", text(sheet, R.id.txtPopDes));
            assertEquals("2 participants", text(sheet, R.id.txtParticipants));
            assertTrue(messenger.isMeetingCardNewNotified());

            sheet.findViewById(R.id.btnView).performClick();
            Intent chat = shadowOf(conf).getNextStartedActivity();
            assertEquals(MMChatActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(me.getJid(), chat.getStringExtra(MMChatActivity.EXTRA_BUDDY_ID));
        } finally {
            run.finish();
        }
    }

    /** J8: a group-chat card, and a channel card without summary or post info (no crash, the name is empty). */
    @Test
    public void meetingToChatSheetForAGroupChatAndForACardWithoutSummary() {
        selfMessage("card-2", summary("Team", ann), null, 1);
        MMMeeting2ChatBottomSheet.showDialog(home.get().getSupportFragmentManager(), "card-2");
        ShadowLooper.idleMainLooper();
        assertEquals("The meeting card is posted in the group chat.", text(sheetView(home.get()), R.id.txtPopDes));

        selfMessage("card-3", null, null, 2);
        ActivityController<IMActivity> other = open(Robolectric.buildActivity(IMActivity.class));
        MMMeeting2ChatBottomSheet.showDialog(other.get().getSupportFragmentManager(), "card-3");
        ShadowLooper.idleMainLooper();
        assertEquals("The meeting card is posted in the channel .", text(sheetView(other.get()), R.id.txtPopDes));
    }

    /** J18: record under the camera, stop after 5.5 s, the clip loops in the player, send returns its path. */
    @Test
    public void recordStopAndSendAVideoMessage() {
        Activity screen = openRecorder();
        ZmPtCameraView camera = screen.findViewById(R.id.previewCameraView);
        assertTrue(camera.isPreviewing());
        assertEquals("front", camera.getCameraId());

        screen.findViewById(R.id.record_video_btn).performClick();
        String path = PTApp.getInstance().getZMMediaClient().getRecordingPath();
        assertNotNull(path);
        assertTrue(PTApp.getInstance().getZMMediaClient().isMicrophoneOn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertEquals("00:05 / 03:00", text(screen, R.id.txtTime));

        screen.findViewById(R.id.record_video_btn).performClick();
        assertNull(PTApp.getInstance().getZMMediaClient().getRecordingPath());
        ZmVideoPlayerView player = screen.findViewById(R.id.zm_video_player_view);
        assertTrue(player.isPlaying() && player.isRepeatPlay());
        assertEquals(path, player.getPath());
        assertEquals("00:05", text(screen, R.id.send_time_txt));

        screen.findViewById(R.id.send_video_btn).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(path, shadowOf(screen).getResultIntent().getStringExtra(RecordVideoFragment.KEY_RECORD_FILE_PATH));
    }

    /** J18: the recording stops itself at 3:00; retake deletes the clip; switch camera takes the other one. */
    @Test
    public void recordingStopsAtThreeMinutesAndRetakeDeletesTheClip() {
        Activity screen = openRecorder();
        screen.findViewById(R.id.switch_camera_btn).performClick();
        assertEquals("back", ((ZmPtCameraView) screen.findViewById(R.id.previewCameraView)).getCameraId());

        screen.findViewById(R.id.record_video_btn).performClick();
        String path = PTApp.getInstance().getZMMediaClient().getRecordingPath();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertNull(PTApp.getInstance().getZMMediaClient().getRecordingPath());
        assertEquals("03:00", text(screen, R.id.send_time_txt));

        screen.findViewById(R.id.retake_video_btn).performClick();
        assertFalse(new File(path).exists());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.record_video_btn).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.send_video_btn).getVisibility());
    }

    /** J18: an incoming phone call or a meeting invitation closes the recorder. */
    @Test
    public void anIncomingCallOrInvitationClosesTheRecorder() {
        Activity screen = openRecorder();
        SIPCallEventListenerUI.getInstance().OnNewCallGenerate("call-1", 1);
        assertFalse(screen.isFinishing());
        SIPCallEventListenerUI.getInstance().OnNewCallGenerate("call-2", 0);
        assertTrue(screen.isFinishing());

        Activity second = openRecorder();
        PTUI.getInstance().onConfInvitation(new PTAppProtos.InvitationItem(123456789L, "Ann", false));
        assertTrue(second.isFinishing());
    }

    private Activity openRecorder() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        try {
            if (cameras.getCameraIdList().length == 0) {
                shadowOf(cameras).addCamera("front", ShadowCameraCharacteristics.newCameraCharacteristics());
                shadowOf(cameras).addCamera("back", ShadowCameraCharacteristics.newCameraCharacteristics());
            }
        } catch (CameraAccessException e) {
            throw new AssertionError(e);
        }
        RecordVideoFragment.start(caller(), new File(app.getCacheDir(), "videos").getPath(), 0, 7);
        return openStarted(home.get(), SimpleActivity.class);
    }

    /** A channel with me (its admin, or a plain member) and Ann and Bob, joined. */
    private ZoomGroup channel(String name, boolean isPublic, boolean meAdmin) {
        ZoomGroup group = new ZoomGroup("group-" + (++groups), name, "", true, isPublic);
        group.addMember(me, meAdmin);
        group.addMember(ann, false);
        group.addMember(bob, false);
        messenger.addGroup(group, true);
        return group;
    }

    private static MMMessageItem.MeetingCardSummaryInfo summary(String name, ZoomBuddy... people) {
        MMMessageItem.MeetingCardSummaryInfo info = new MMMessageItem.MeetingCardSummaryInfo();
        info.displayName = name;
        info.participants = new ArrayList<>();
        for (ZoomBuddy person : people) {
            MMMessageItem.MeetingCardParticipant participant = new MMMessageItem.MeetingCardParticipant();
            participant.jid = person.getJid();
            info.participants.add(participant);
        }
        return info;
    }

    /** A meeting card in my own chat, where the engine keeps them. */
    private void selfMessage(String id, MMMessageItem.MeetingCardSummaryInfo summary,
            MMMessageItem.MeetingCardPostInfo post, int chatType) {
        ZoomChatSession self = messenger.getSessionById(me.getJid());
        ZoomMessage message = new ZoomMessage(id, me.getJid(), "", 1000L);
        message.setMeetingCard(summary, post, chatType, 0);
        self.addMessage(message);
    }

    private static View sheetView(androidx.fragment.app.FragmentActivity activity) {
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("MMMeeting2ChatBottomSheet");
        assertNotNull(sheet);
        return sheet.requireView();
    }

    /** A plain fragment on the home screen, standing for the chat screen that opens these screens. */
    private Fragment caller() {
        Fragment fragment = new Fragment();
        home.get().getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        return fragment;
    }

    private Activity openStarted(Activity from, Class<? extends Activity> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(Robolectric.buildActivity(cls, next)).get();
    }

    private <A extends Activity> ActivityController<A> open(ActivityController<A> controller) {
        screens.add(controller);
        controller.setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
