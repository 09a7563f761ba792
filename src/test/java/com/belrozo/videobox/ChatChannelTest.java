/*
 * Robolectric tests of chat screens over the shared PTApp messenger: channel type and posting
 * permissions screens, the meeting-to-chat bottom sheet, the video message recorder, and the four
 * kinds of SlashCommandPopup. setUp registers me, Ann and Bob as buddies and opens the home
 * IMActivity. Each screen is started from a plain fragment made by caller(), then taken from
 * home's started intents by screens.openStarted. Popups and ZoomMessengerUI listeners made by a
 * test are kept in fields so tearDown can dismiss and remove them, since the messenger UI is a
 * singleton shared across tests.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.ZMMediaClient;
import com.belrozo.videobox.ptapp.ZoomLogEventTracking;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.mm.ChannelTypeFragment;
import com.belrozo.videobox.view.mm.GroupPostingPermissionsFragment;
import com.belrozo.videobox.view.mm.MMMeeting2ChatBottomSheet;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.MMZoomGroup;
import com.belrozo.videobox.view.mm.RecordVideoFragment;
import com.belrozo.videobox.view.mm.SlashCommandPopup;
import com.belrozo.videobox.view.ptvideo.ZmPtCameraView;
import com.belrozo.videobox.view.ptvideo.ZmVideoPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.androidlib.data.emoji.CommonEmoji;
import us.zoom.proguard.SelectContactsFragment;
import us.zoom.videomeetings.R;

/**
 * Channel screens (type, posting permissions), meeting to chat, the video message recorder and the chat input's
 * suggestion popup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.belrozo.videobox.view.mm") // the recorder's clock is the test's clock
public class ChatChannelTest {
    /**
     * Static, so it keeps counting across test instances and every channel gets a distinct id
     * (group-1, group-2, …) in the shared messenger.
     */
    private static int groups;
    private final MeetingRun screens = new MeetingRun();
    /**
     * Maps each popup to the EditText it was built on, so type() writes into the right input.
     */
    private final Map<SlashCommandPopup, EditText> popups = new HashMap<>();
    /**
     * Listeners added to the ZoomMessengerUI singleton; tearDown removes them so they do not
     * answer searches in later tests.
     */
    private final List<ZoomMessengerUI.IZoomMessengerUIListener> hosts = new ArrayList<>();
    private final ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    private final ZMMediaClient media = PTApp.getInstance().getZMMediaClient();
    private final ZoomBuddy me = new ZoomBuddy("me@chat", "Me");
    private final ZoomBuddy ann = new ZoomBuddy("ann@chat", "Ann");
    private final ZoomBuddy bob = new ZoomBuddy("bob@chat", "Bob");
    /**
     * Set in setUp before each test; it is the activity every screen, popup and caller fragment
     * hangs from.
     */
    private IMActivity home;

    @Before
    public void setUp() {
        // All three people are added before setMyself, so the buddy that becomes myself is already
        // known to the messenger.
        for (ZoomBuddy buddy : Arrays.asList(me, ann, bob)) {
            messenger.addBuddy(buddy, true, true);
        }
        messenger.setMyself(me);
        home = screens.open(Robolectric.buildActivity(IMActivity.class)).get();
    }

    @After
    public void tearDown() {
        // Popups are dismissed and listeners removed before the screens close, so nothing one test
        // registered carries over to the next.
        popups.keySet().forEach(SlashCommandPopup::dismiss);
        hosts.forEach(ZoomMessengerUI.getInstance()::removeListener);
        screens.closeScreens();
    }

    /** A private channel made public from its type screen; the check moves when the server agrees. */
    @Test
    public void channelTypeTurnsPublicWhenTheServerAgrees() {
        ZoomGroup group = channel("Design", false, true);
        ChannelTypeFragment.start(caller(), group.getGroupID(), false);
        Activity screen = screens.openStarted(home, SimpleActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgPrivateGroupType).getVisibility());
        click(screen, R.id.panelPublicGroup);
        assertTrue(group.getGroupProperty().getIsPublic());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgPublicGroupType).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.imgPrivateGroupType).getVisibility());
    }

    /** Admins plus chosen people; the people come from the contacts picker and are named on the screen. */
    @Test
    public void postingPermissionsForAdminsAndPeoplePickedFromTheChannel() {
        ZoomGroup group = channel("Launch", true, true);
        GroupPostingPermissionsFragment.launch(caller(), group.getGroupID());
        Activity screen = screens.openStarted(home, SimpleActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgEveryone).getVisibility());
        click(screen, R.id.panelAdminPlus);
        assertEquals(2, group.getGroupProperty().getAnnounceType());
        assertEquals("Not set", text(screen, R.id.txtSpecificNames));

        click(screen, R.id.panelSpecificPeople);
        // The intent is peeked, not consumed, before the picker opens, so the same request can be
        // paired with the picker's result below.
        Intent pick = shadowOf(screen).peekNextStartedActivity();
        Activity picker = screens.openStarted(screen, MMSelectContactsActivity.class);
        ListView list = picker.findViewById(R.id.listContacts);
        // The list holds the channel's three members. Rows 1 and 2 come back as Ann and Bob in the
        // final assertion, so row 0 is left unchecked.
        assertEquals(3, list.getCount());
        list.setItemChecked(1, true);
        list.setItemChecked(2, true);
        click(picker, R.id.btnOK);
        // Robolectric does not route a finished activity's result by itself, so the picker's
        // result code and intent are handed to the permissions screen by hand.
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        MeetingRun.idle();
        assertEquals(Arrays.asList(ann.getJid(), bob.getJid()), group.getGroupProperty().getAnnouncersList());
        assertEquals("Ann,Bob", text(screen, R.id.txtSpecificNames));
    }

    /** On a tablet: the picker opens over the screen and hands the people back to the permissions screen. */
    @Test
    @Config(qualifiers = "sw600dp")
    public void postingPermissionsPickerOnATablet() {
        // On a tablet the contacts picker is a SelectContactsFragment inside the permissions
        // screen, found by its class name tag, not a separate activity. Checking row 2 alone
        // leaves Bob as the only announcer.
        ZoomGroup group = channel("Tablet", true, true);
        GroupPostingPermissionsFragment.launch(caller(), group.getGroupID());
        Activity screen = screens.openStarted(home, SimpleActivity.class);
        click(screen, R.id.panelAdminPlus);
        click(screen, R.id.panelSpecificPeople);
        SelectContactsFragment picker = (SelectContactsFragment) ((FragmentActivity) screen)
                .getSupportFragmentManager().findFragmentByTag(SelectContactsFragment.class.getName());
        ListView list = picker.requireView().findViewById(R.id.listContacts);
        list.setItemChecked(2, true);
        picker.requireView().findViewById(R.id.btnOK).performClick();
        MeetingRun.idle();
        assertEquals(Arrays.asList(bob.getJid()), group.getGroupProperty().getAnnouncersList());
        assertEquals("Bob", text(screen, R.id.txtSpecificNames));
    }

    /** From the running meeting, the meeting-to-chat sheet says which channel got the card and opens my chat. */
    @Test
    public void meetingToChatSheetNamesTheChannelAndOpensMyChat() {
        // A separate MeetingRun, because this test needs a running meeting; it is finished in
        // finally so the meeting ends even when an assertion fails.
        MeetingRun run = new MeetingRun();
        try {
            ConfActivityNormal conf = run.startMeeting();
            MMMessageItem.MeetingCardPostInfo post = new MMMessageItem.MeetingCardPostInfo();
            // The post info carries the channel's id, which is how the sheet comes to name Weekly
            // sync.
            post.sessionId = channel("Weekly sync", true, true).getGroupID();
            selfMessage("card-1", summary(ann, bob), post, 2);
            View sheet = showSheet(conf, "card-1");
            assertEquals("The meeting card is posted in the channel Weekly sync.", text(sheet, R.id.txtPopDes));
            // The count comes from the two participants of summary(ann, bob).
            assertEquals("2 participants", text(sheet, R.id.txtParticipants));
            // Showing the sheet marks the new meeting card notice as notified in the messenger.
            assertTrue(messenger.isMeetingCardNewNotified());

            sheet.findViewById(R.id.btnView).performClick();
            // getNextStartedActivity consumes the intent. The view button opens MMChatActivity on
            // my own jid, the chat where selfMessage put the card.
            Intent chat = shadowOf(conf).getNextStartedActivity();
            assertEquals(MMChatActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(me.getJid(), chat.getStringExtra(MMChatActivity.EXTRA_BUDDY_ID));
        } finally {
            run.finish();
        }
    }

    /** Record under the camera, stop after 5.5 s, the clip loops in the player, send returns its path. */
    @Test
    public void recordStopAndSendAVideoMessage() {
        // The recorder opens with the front camera previewing.
        Activity screen = openRecorder();
        ZmPtCameraView camera = screen.findViewById(R.id.previewCameraView);
        assertTrue(camera.isPreviewing() && "front".equals(camera.getCameraId()));
        click(screen, R.id.record_video_btn);
        // While recording, the media client holds a path for the clip and the microphone is on.
        String path = media.getRecordingPath();
        assertTrue(path != null && media.isMicrophoneOn());
        // 5.5 seconds of looper time show as 00:05, since the elapsed time is shown in whole
        // seconds against the 03:00 limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertEquals("00:05 / 03:00", text(screen, R.id.txtTime));

        // A second tap stops recording: the path is cleared and the player loops the clip at the
        // old path.
        click(screen, R.id.record_video_btn);
        assertNull(media.getRecordingPath());
        ZmVideoPlayerView player = screen.findViewById(R.id.zm_video_player_view);
        assertTrue(player.isPlaying() && player.isRepeatPlay() && path.equals(player.getPath()));
        assertEquals("00:05", text(screen, R.id.send_time_txt));
        // Send finishes the screen with RESULT_OK and the clip path under KEY_RECORD_FILE_PATH,
        // and logs record_video_send.
        click(screen, R.id.send_video_btn);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(path, shadowOf(screen).getResultIntent().getStringExtra(RecordVideoFragment.KEY_RECORD_FILE_PATH));
        assertTrue(ZoomLogEventTracking.getEvents().contains("record_video_send"));
    }

    /** The recording stops itself at 3:00; retake deletes the clip; switch camera takes the other one. */
    @Test
    public void recordingStopsAtThreeMinutesAndRetakeDeletesTheClip() {
        // The camera is switched to the back one before recording. Three minutes of looper time
        // end the recording by itself, and the send time shows 03:00. Retake then deletes the file
        // and hides send.
        Activity screen = openRecorder();
        click(screen, R.id.switch_camera_btn);
        assertEquals("back", ((ZmPtCameraView) screen.findViewById(R.id.previewCameraView)).getCameraId());
        click(screen, R.id.record_video_btn);
        String path = media.getRecordingPath();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertNull(media.getRecordingPath());
        assertEquals("03:00", text(screen, R.id.send_time_txt));
        click(screen, R.id.retake_video_btn);
        assertFalse(new File(path).exists());
        assertEquals(View.GONE, screen.findViewById(R.id.send_video_btn).getVisibility());
    }

    /**
     * Error paths: a channel change refused (not an admin) says so; meeting cards of a group chat and without
     * summary; an incoming call or a meeting invitation closes the recorder.
     */
    @Test
    public void refusalsOddCardsAndInterruptions() {
        ZoomGroup group = channel("Ops", false, false);
        ChannelTypeFragment.start(caller(), group.getGroupID(), false);
        click(screens.openStarted(home, SimpleActivity.class), R.id.panelPublicGroup);
        assertFalse(group.getGroupProperty().getIsPublic());
        assertEquals("Could not save. Please try again.", ShadowToast.getTextOfLatestToast());

        // With chatType 1 and no post info, the sheet's text names the group chat instead of a
        // channel.
        selfMessage("card-2", summary(ann), null, 1);
        assertEquals("The meeting card is posted in the group chat.", text(showSheet(home, "card-2"), R.id.txtPopDes));
        // Without a summary or post info, and with chatType 2, the channel name is empty, which
        // leaves the bare "channel ." text.
        selfMessage("card-3", null, null, 2);
        // A second home screen is opened so the tag lookup in showSheet finds this sheet and not
        // the card-2 sheet still on home.
        IMActivity other = screens.open(Robolectric.buildActivity(IMActivity.class)).get();
        assertEquals("The meeting card is posted in the channel .", text(showSheet(other, "card-3"), R.id.txtPopDes));

        Activity recorder = openRecorder();
        // Of the two new-call events, only the one with 0 as its second argument closes the
        // recorder.
        SIPCallEventListenerUI.getInstance().OnNewCallGenerate("call-1", 1);
        assertFalse(recorder.isFinishing());
        SIPCallEventListenerUI.getInstance().OnNewCallGenerate("call-2", 0);
        assertTrue(recorder.isFinishing());
        // A fresh recorder is opened, since the previous one is finishing, so the invitation's
        // effect can be seen on its own.
        recorder = openRecorder();
        // An incoming meeting invitation closes the recorder too.
        PTUI.getInstance().onConfInvitation(new PTAppProtos.InvitationItem(123456789L, "Ann", false));
        assertTrue(recorder.isFinishing());
    }

    /** "/" in a group offers the robots' commands, the last used first; typing narrows by prefix. */
    @Test
    public void slashOffersRobotCommandsNarrowedByPrefix() {
        // Two robots, each with a prefix and its commands. get(1) of Weather's commands is
        // /weather week, which becomes the last used command.
        ZoomBuddy weather = robot("weather@bot", "Weather", "/weather", "/weather today", "/weather week");
        ZoomBuddy jira = robot("jira@bot", "Jira", "/jira", "/jira create");
        ZoomGroup group = channel("Robots", true, true);
        group.addMember(weather, false);
        group.addMember(jira, false);
        messenger.setLastUsedRobotCommand(weather.getRobotCommands().get(1));
        SlashCommandPopup popup = popup(SlashCommandPopup.TYPE_COMMAND, group.getGroupID());
        popup.showAtAnchor();
        // The last used command is listed first and also appears again in its normal place, so
        // /weather week shows twice among the four rows.
        assertEquals(Arrays.asList("/weather week", "/jira create", "/weather today", "/weather week"), rows(popup));

        // Typed text narrows the list by prefix: /weather t keeps only /weather today, and a
        // prefix with no match (/xyz) closes the popup.
        type(popup, "/weather t");
        assertEquals(Arrays.asList("/weather today"), rows(popup));
        type(popup, "/xyz");
        assertFalse(popup.isShowing());
    }

    /** "@" offers Everyone and the members (not me, not robots), by name; "@ev" keeps Everyone; none for "@zz". */
    @Test
    public void atOffersEveryoneAndMembersThenFilters() {
        // A robot joins the channel only to show that robots are left out of the @ list, along
        // with me.
        ZoomGroup group = channel("Mentions", true, true);
        group.addMember(robot("bot@bot", "Helper", "/help", "/help me"), false);
        SlashCommandPopup popup = popup(SlashCommandPopup.TYPE_CONTACT, group.getGroupID());
        popup.showAtAnchor();
        assertEquals(Arrays.asList("Everyone", "Ann", "Bob"), rows(popup));

        // Only the text after @ filters, and without regard to case: b matches Bob and Ev matches
        // Everyone; zz matches nothing and closes the popup.
        type(popup, "hi @b");
        assertEquals(Arrays.asList("Bob"), rows(popup));
        type(popup, "hi @Ev");
        assertEquals(Arrays.asList("Everyone"), rows(popup));
        Object[] clicked = new Object[1];
        popup.setOnCommandClickListener((data, position) -> clicked[0] = data);
        ListView list = popup.getContentView().findViewById(R.id.slash_command_listView);
        // A click on row 0 hands the Everyone item to the listener, an IMAddrBookItem whose jid is
        // EVERYONE_JID.
        list.performItemClick(list, 0, 0);
        assertEquals(SlashCommandPopup.EVERYONE_JID, ((IMAddrBookItem) clicked[0]).getJid());
        type(popup, "hi @zz");
        assertFalse(popup.isShowing());
    }

    /** "#" offers my recent channels; typing searches the channels, an empty search closes the list. */
    @Test
    public void hashOffersChannelsAndSearchesThem() {
        ZoomGroup here = channel("Here", true, true);
        channel("Mars team", false, true);
        channel("Marketing", true, true);
        SlashCommandPopup popup = popup(SlashCommandPopup.TYPE_GROUP, here.getGroupID());
        popup.showAtAnchor();
        assertTrue(rows(popup).containsAll(Arrays.asList("Marketing", "Mars team")));
        assertFalse(rows(popup).contains("Here"));

        // Both channels beginning with mar are listed, Marketing before Mars team; zzz finds none
        // and closes the popup.
        type(popup, "see #mar");
        assertEquals(Arrays.asList("Marketing", "Mars team"), rows(popup));
        type(popup, "see #zzz");
        assertFalse(popup.isShowing());
    }

    /** ":" completes emoji short names from two letters on; a whole ":name:" picks the emoji itself. */
    @Test
    public void colonCompletesEmojiAndPicksAWholeName() {
        // Emoji need no session, so no session id is given.
        SlashCommandPopup popup = popup(SlashCommandPopup.TYPE_EMOJI, null);
        List<Object> picked = new ArrayList<>();
        popup.setOnCommandClickListener((data, position) -> picked.add(data));
        // Two letters are enough to search: sm gives :smiley: and :smile:, while qq finds none and
        // closes the popup.
        type(popup, "so :sm");
        assertEquals(Arrays.asList(":smiley:", ":smile:"), rows(popup));
        type(popup, "so :qq");
        assertFalse(popup.isShowing());
        // A complete :smile: goes straight to the click listener as its CommonEmoji, without a tap
        // on a row.
        type(popup, "so :smile:");
        assertEquals(":smile:", ((CommonEmoji) picked.get(0)).getShortName());
    }

    private SlashCommandPopup popup(int type, String sessionId) {
        // The input is attached to home's content view so the popup has an attached anchor, and
        // idle() lets the layout settle.
        EditText input = new EditText(home);
        ((ViewGroup) home.findViewById(android.R.id.content)).addView(input);
        MeetingRun.idle();
        // The last argument is true exactly when a session id is given.
        SlashCommandPopup popup = new SlashCommandPopup(home, input, type, sessionId, sessionId != null);
        // A no-op click listener is set so every popup has one; tests that need the clicks replace
        // it.
        popup.setOnCommandClickListener((data, position) -> { });
        popups.put(popup, input);
        // The chat input hands the engine's search answers to its popup.
        ZoomMessengerUI.IZoomMessengerUIListener host = new ZoomMessengerUI.SimpleZoomMessengerUIListener() {
            @Override
            public void Indicate_LocalSearchContactResponse(String key, List<String> ids) {
                popup.onSearchResult(key, ids);
            }
        };
        ZoomMessengerUI.getInstance().addListener(host);
        hosts.add(host);
        return popup;
    }

    /** The user types the text into the chat input, cursor at its end. */
    private void type(SlashCommandPopup popup, String text) {
        // The text is written to the input the popup was built on, then the popup filters on it
        // with the cursor at the end (text.length()).
        popups.get(popup).setText(text);
        popup.setFilter(text, text.length(), popups.get(popup));
        MeetingRun.idle();
    }

    /** What each row of the popup is for: a command, a name or an emoji short name. */
    private static List<String> rows(SlashCommandPopup popup) {
        ListView list = popup.getContentView().findViewById(R.id.slash_command_listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Each row is labeled by its item type: command, contact name or channel name. Any
            // other item is taken as an emoji, and the cast fails the test if it is not one.
            rows.add(item instanceof SlashCommandPopup.CommandItem
                    ? ((SlashCommandPopup.CommandItem) item).getCommand2().getCommand()
                    : item instanceof IMAddrBookItem ? ((IMAddrBookItem) item).getScreenName()
                    : item instanceof MMZoomGroup ? ((MMZoomGroup) item).getGroupName()
                    : ((CommonEmoji) item).getShortName());
        }
        return rows;
    }

    /**
     * Builds a robot buddy whose commands each carry the robot's jid and an empty third field,
     * keeps the prefix beside them, and registers it with the messenger.
     */
    private ZoomBuddy robot(String jid, String name, String prefix, String... commands) {
        ZoomBuddy robot = new ZoomBuddy(jid, name);
        robot.setRobot(true);
        List<IMProtos.RobotCommand> list = new ArrayList<>();
        for (String command : commands) {
            list.add(new IMProtos.RobotCommand(jid, command, ""));
        }
        robot.setRobotCommands(prefix, list);
        messenger.addBuddy(robot, true, true);
        return robot;
    }

    private Activity openRecorder() {
        Context app = RuntimeEnvironment.getApplication();
        // Camera and audio permissions are granted so the recorder can open the camera and
        // microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Front and back cameras are added only while none exist, so a second openRecorder in
            // the same test (refusalsOddCardsAndInterruptions) does not add them twice.
            if (cameras.getCameraIdList().length == 0) {
                shadowOf(cameras).addCamera("front", ShadowCameraCharacteristics.newCameraCharacteristics());
                shadowOf(cameras).addCamera("back", ShadowCameraCharacteristics.newCameraCharacteristics());
            }
        } catch (CameraAccessException e) {
            throw new AssertionError(e);
        }
        // The recorder is started with a videos folder under the app cache as the place for clips.
        RecordVideoFragment.start(caller(), new File(app.getCacheDir(), "videos").getPath(), 0, 7);
        return screens.openStarted(home, SimpleActivity.class);
    }

    /** A channel with me (its admin, or a plain member) and Ann and Bob, joined. */
    private ZoomGroup channel(String name, boolean isPublic, boolean meAdmin) {
        // ++groups makes each id unique (group-1, group-2, …). Me, Ann and Bob join, with me as
        // admin only when meAdmin is set.
        ZoomGroup group = new ZoomGroup("group-" + (++groups), name, "", true, isPublic);
        group.addMember(me, meAdmin);
        group.addMember(ann, false);
        group.addMember(bob, false);
        messenger.addGroup(group, true);
        return group;
    }

    private static MMMessageItem.MeetingCardSummaryInfo summary(ZoomBuddy... people) {
        MMMessageItem.MeetingCardSummaryInfo info = new MMMessageItem.MeetingCardSummaryInfo();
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
        // The card goes into the session keyed by my own jid, the chat that the meeting-to-chat
        // sheet's view button later opens.
        ZoomMessage message = new ZoomMessage(id, me.getJid(), "", 1000L);
        message.setMeetingCard(summary, post, chatType, 0);
        messenger.getSessionById(me.getJid()).addMessage(message);
    }

    private static View showSheet(FragmentActivity activity, String messageId) {
        // After showDialog, idle() runs the fragment transaction so the sheet has a view by the
        // time it is looked up by its tag.
        MMMeeting2ChatBottomSheet.showDialog(activity.getSupportFragmentManager(), messageId);
        MeetingRun.idle();
        return activity.getSupportFragmentManager().findFragmentByTag("MMMeeting2ChatBottomSheet").requireView();
    }

    /** A plain fragment on the home screen, standing for the chat screen that opens these screens. */
    private Fragment caller() {
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so it already has a host activity when start or
        // launch use it to open a screen.
        home.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        return fragment;
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        MeetingRun.idle();
    }

    private static String text(Activity screen, int id) {
        // Searching from the decor view covers the activity's whole window.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
