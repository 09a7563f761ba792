/*
 * Seeds the messenger from PTApp with buddies, channels, thread messages and rooms, then checks
 * what the deep-link repository, the preview sheet, the convert screen, the group-chat list
 * adapter and the file-integration helpers report back. Repository calls answer through callbacks
 * that write into answers and are kept alive in held. Answers are read only after idle(), so every
 * index into answers assumes the callbacks ran in that window. Screens are built with Robolectric
 * on an IMActivity, and the convert screen is rebuilt from the intent that home started.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.MeetingRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.deeplink.DeepLinkRepositoryHolder;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomLogEventTracking;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.fileintegration.FileIntegrationKtKt;
import com.belrozo.videobox.view.mm.ChannelPreviewSheetFragment;
import com.belrozo.videobox.view.mm.ConvertToChannelFragment;
import com.belrozo.videobox.view.mm.MMZoomXMPPRoom;
import com.belrozo.videobox.view.mm.MucListAdapter;
import com.belrozo.videobox.viewmodel.MMFileStorageViewModel.Companion.CommonErrorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.proguard.IChatInfoRepository;
import us.zoom.proguard.MucItem;
import us.zoom.proguard.ResultCallback;
import us.zoom.proguard.ThreadMessageInfo;
import us.zoom.videomeetings.R;

/**
 * The chat engine's facts for deep links, the channel preview, converting a group chat, the
 * list of group chats with the same people and the file-integration labels.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatEngineTest {
    /**
     * One messenger from the PTApp singleton; every helper writes into it, so whatever a test
     * seeds is what the repository and the screens answer from.
     */
    private final ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    /**
     * The tests never hand the repository this messenger, yet they assert it sees what was seeded
     * there, so both must read the same engine state.
     */
    private final IChatInfoRepository repository = DeepLinkRepositoryHolder.getInstance().chatInfoRepository;
    /**
     * Holds callback strings, ThreadMessageInfo objects and fragment-result Bundles in arrival
     * order; tests read it by index, so an extra callback would shift the positions checked.
     */
    private final List<Object> answers = new ArrayList<>();
    /** The repository holds its callbacks weakly, as the screens that pass them hold them: the test holds them here. */
    private final List<ResultCallback<?>> held = new ArrayList<>();

    /**
     * Returns the callback unchanged after storing it in held, so it stays reachable for as long
     * as the test instance lives.
     */
    private <T> ResultCallback<T> keep(ResultCallback<T> callback) { held.add(callback); return callback; }

    /**
     * Returns the buddy so the caller can set more state on the same object, such as pending or
     * account status, after it is registered.
     */
    private ZoomBuddy buddy(String jid, String name, boolean contact, boolean sameOrg) {
        ZoomBuddy buddy = new ZoomBuddy(jid, name);
        messenger.addBuddy(buddy, contact, sameOrg);
        return buddy;
    }

    /** A channel of the given members on the server; the first one is its admin. */
    private ZoomGroup channel(String id, String name, boolean joined, int members) {
        // The description is derived from the name, e.g. Design gives "About Design".
        ZoomGroup group = new ZoomGroup(id, name, "About " + name, true, true);
        for (int i = 0; i < members; i++) {
            // Member ids are the channel id plus -m and the index, so pub@x yields pub@x-m0 to
            // pub@x-m10; the preview test names its sender by that pattern.
            group.addMember(buddy(id + "-m" + i, "Member " + i, false, true), i == 0);
        }
        // The joined flag goes to the messenger as given: the preview tests pass false, while the
        // deep-link and name-clash tests pass true.
        messenger.addGroup(group, joined);
        return group;
    }

    @Test
    public void deepLinkChatFacts() {
        // Ann is a plain contact, Bob a contact marked pending, Carl not a contact but in the same
        // organization, and Dee a contact with account status 1.
        ZoomBuddy ann = buddy("ann@x", "Ann", true, false);
        buddy("bob@x", "Bob", true, false).setPending(true);
        buddy("carl@x", "Carl", false, true);
        buddy("dee@x", "Dee", true, false).setAccountStatus(1);
        ZoomChatSession chat = messenger.getSessionById("ann@x");
        chat.addMessage(new ZoomMessage("m1", "ann@x", "Hi", 1000L));
        channel("grp@x", "Design", true, 2);

        assertTrue(repository.isChatAllowed());
        // Pending Bob is not counted as a contact, while Carl counts through the same-organization
        // flag; nobody@y was never registered and is a stranger; status 1 makes Dee terminated.
        assertTrue(repository.isContact("ann@x"));
        assertFalse(repository.isContact("bob@x"));
        assertTrue(repository.isContact("carl@x"));
        assertFalse(repository.isStranger("ann@x"));
        assertTrue(repository.isStranger("nobody@y"));
        assertTrue(repository.isMemberTerminated("dee@x"));
        // grp@x counts as a group session because channel() added it as a group.
        assertTrue(repository.isGroupSession("grp@x"));
        assertEquals(ann, repository.getSessionBuddy("ann@x"));
        // The clear goes through the repository but is checked on the session fetched above, so
        // the repository must act on that same session object.
        repository.clearChatMessages("ann@x");
        assertNull(chat.getMessageById("m1"));
        // Option 0 turns chat off. The option is set back to 1 afterwards because the messenger is
        // shared through the PTApp singleton.
        messenger.setImChatOption(0);
        assertFalse(repository.isChatAllowed());
        messenger.setImChatOption(1);
    }

    @Test
    public void deepLinkOpensThreadAndMessage() {
        // ch1 holds t1 at 500 and t2 at 600; requests for t1 succeed, the unknown id gone fails,
        // and fetching t2 returns its id and server time.
        messenger.getThreadDataProvider().addServerMessage("ch1", new ZoomMessage("t1", "a@x", "Start", 500L));
        messenger.getThreadDataProvider().addServerMessage("ch1", new ZoomMessage("t2", "a@x", "Other", 600L));
        // Each callback folds the ok flag and the result into one string, e.g. true and SUCCESS
        // become "true SUCCESS".
        repository.requestThreadData("ch1", "t1", 500L, keep((ok, result) -> answers.add(ok + " " + result)));
        repository.requestThreadData("ch1", "gone", 700L, keep((ok, result) -> answers.add(ok + " " + result)));
        repository.fetchMessage("ch1", "t2", 600L, keep((info, result) -> answers.add(info)));
        // The indexes below assume the three callbacks arrive in the order the requests were made.
        idle();

        assertEquals("true SUCCESS", answers.get(0));
        assertEquals("false ERROR", answers.get(1));
        ThreadMessageInfo info = (ThreadMessageInfo) answers.get(2);
        assertEquals("t2", info.messageId);
        assertEquals(600L, info.serverSideTime);
    }

    @Test
    public void deepLinkJoinsChannelAndIsRefused() {
        // The second argument to addRoom is true only for closed@x, and that is the room the join
        // refuses.
        messenger.getPublicRoomSearchData().addRoom(new MMZoomXMPPRoom("open@x", "Open"), false);
        messenger.getPublicRoomSearchData().addRoom(new MMZoomXMPPRoom("closed@x", "Closed"), true);
        repository.joinPublicRoom("open@x", keep((room, result) -> answers.add(room + " " + result)));
        repository.joinPublicRoom("closed@x", keep((room, result) -> answers.add(room + " " + result)));
        repository.joinPublicRoom("unknown@x", keep((room, result) -> answers.add(room + " " + result)));
        idle();

        // containsAll leaves the arrival order open, and the size check rules out any callback
        // firing twice; unknown@x was never added and also gets ERROR.
        assertTrue(answers.containsAll(Arrays.asList("open@x SUCCESS", "closed@x ERROR", "unknown@x ERROR")));
        assertEquals(3, answers.size());
        // Only the successful join leaves a session behind.
        assertNotNull(messenger.findSessionById("open@x"));
        assertNull(messenger.findSessionById("closed@x"));
    }

    @Test
    public void deepLinkPreviewGroupName() {
        channel("named@x", "Announcements", false, 2);
        // A channel that is not joined still yields its name. A missing id yields a null name,
        // which string concatenation prints as "null".
        repository.fetchPreviewGroupName("named@x", keep((name, result) -> answers.add(name + " " + result)));
        repository.fetchPreviewGroupName("missing@x", keep((name, result) -> answers.add(name + " " + result)));
        idle();

        assertEquals(Arrays.asList("Announcements SUCCESS", "null ERROR"), answers);
    }

    @Test
    public void channelPreviewShowsMembersMessagesAndJoins() {
        // With eleven members and six posts, the preview has more of each than it shows.
        channel("pub@x", "Launch", false, 11);
        messenger.getPublicRoomSearchData().addRoom(new MMZoomXMPPRoom("pub@x", "Launch"), false);
        for (int i = 1; i <= 6; i++) {
            // Posts p1 to p6 come from pub@x-m0, the first member channel() created, at times 100
            // to 600.
            messenger.getThreadDataProvider().addServerMessage("pub@x",
                    new ZoomMessage("p" + i, "pub@x-m0", "Post " + i, i * 100L));
        }
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        // The sheet delivers its pick under the request key "pick", and this listener stores the
        // Bundle in answers.
        home.getSupportFragmentManager().setFragmentResultListener("pick", home, (key, result) -> answers.add(result));
        // The last argument, 3, comes back as the suffix of both tracked events asserted below.
        ChannelPreviewSheetFragment.showPreview(home.getSupportFragmentManager(), "pub@x", "pick", 3);
        idle();
        ChannelPreviewSheetFragment sheet = (ChannelPreviewSheetFragment) home.getSupportFragmentManager()
                .findFragmentByTag("ZMChannelPreviewSheetFragment");
        View view = sheet.requireView();

        assertEquals("# Launch", text(view, R.id.channel_preview_title));
        assertEquals("11 members", text(view, R.id.channel_preview_members));
        RecyclerView members = view.findViewById(R.id.channel_preview_members_listview);
        assertEquals(10, members.getAdapter().getItemCount()); // 9 people, then "+2"
        ListView recent = view.findViewById(R.id.channel_preview_recent_messages);
        // Six posts give five rows, and row 0 is Post 2, so Post 1, the oldest, is left out; each
        // row shows the sender's name before the text.
        assertEquals(5, recent.getAdapter().getCount());
        assertEquals("Member 0: Post 2", ((TextView) recent.getAdapter().getView(0, null, recent)).getText().toString());

        view.findViewById(R.id.btnJoin).performClick();
        idle();
        // The join result is the latest entry in answers, and it carries the room under ROOM_KEY.
        Bundle result = (Bundle) answers.get(answers.size() - 1);
        assertEquals("pub@x", ((MMZoomXMPPRoom) result.getSerializable(ChannelPreviewSheetFragment.ROOM_KEY)).getJid());
        // Only the last two tracked events are compared, so events logged earlier in the run do
        // not affect the result.
        List<String> events = ZoomLogEventTracking.getEvents();
        assertEquals(Arrays.asList("preview_channel:3", "preview_join_channel:3"),
                events.subList(events.size() - 2, events.size()));
        // After the join the messenger still has no group for pub@x; the sheet only passes the
        // room on in the result bundle.
        assertNull(messenger.getGroupById("pub@x"));
    }

    @Test
    public void channelPreviewWithoutPermissionOrChannel() {
        channel("hidden@x", "Board", false, 2);
        // hideFromNonMembers blocks the recent messages for a non-member, so the sheet shows the
        // no-permission text instead of rows.
        messenger.getThreadDataProvider().hideFromNonMembers("hidden@x");
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        ChannelPreviewSheetFragment.showPreviewWithKey(home.getSupportFragmentManager(), "hidden@x", "Board", null, 1);
        idle();
        View view = home.getSupportFragmentManager().findFragmentByTag("ZMChannelPreviewSheetFragment").requireView();
        assertEquals(home.getString(R.string.zm_mm_channel_previw_recent_message_no_premission_311630),
                text(view, R.id.channel_preview_recent_messages_error));

        view.findViewById(R.id.btnClose).performClick();
        // The close click queues the sheet's removal. Running pending transactions first lets the
        // tag lookup below find the new sheet and not the closed one.
        home.getSupportFragmentManager().executePendingTransactions();
        // none@x was never seeded, so the sheet shows its content error and hides Join.
        ChannelPreviewSheetFragment.showPreview(home.getSupportFragmentManager(), "none@x", null, 1);
        idle();
        view = home.getSupportFragmentManager().findFragmentByTag("ZMChannelPreviewSheetFragment").requireView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.channel_preview_content_error).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.btnJoin).getVisibility());
    }

    /** A group chat the signed-in user runs. */
    private ZoomGroup myGroupChat(String id, String name) {
        ZoomBuddy me = new ZoomBuddy("me@x", "Me");
        // Each call builds a fresh Me buddy and sets it as the signed-in user.
        messenger.setMyself(me);
        // Built with both flags false, the chat starts with isRoom() false, which the convert
        // tests check against.
        ZoomGroup chat = new ZoomGroup(id, name, "", false, false);
        chat.addMember(me, true);
        messenger.addGroup(chat, true);
        return chat;
    }

    /** Opens the convert screen for the group chat as its info screen would, and returns that screen. */
    private Activity openConvert(String groupId) {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        Fragment info = new Fragment();
        // commitNow attaches the bare fragment at once, so show4 can start the convert screen from
        // it; 7 is passed through as given.
        home.getSupportFragmentManager().beginTransaction().add(info, "info").commitNow();
        ConvertToChannelFragment.Companion.show4(info, groupId, 7);
        // show4 only starts an intent on home. The test captures that intent and builds a
        // SimpleActivity from it, so the screen gets the same extras.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
    }

    @Test
    public void convertGroupChatToChannel() {
        ZoomGroup chat = myGroupChat("gc@x", "Design chat");
        Activity screen = openConvert("gc@x");
        EditText topic = screen.findViewById(R.id.editChatTopic);
        Button convert = screen.findViewById(R.id.btnConvert);

        // The description is expected to contain the app's label as the package manager reports
        // it.
        assertTrue(text(screen.getWindow().getDecorView(), R.id.descText).contains(
                screen.getApplicationInfo().loadLabel(screen.getPackageManager())));
        assertEquals("Design chat", topic.getText().toString());
        // A topic of only spaces disables Convert. The padded topic below is accepted and stored
        // trimmed, " Design channel " becoming "Design channel".
        topic.setText("   ");
        assertFalse(convert.isEnabled());
        topic.setText(" Design channel ");
        convert.performClick();
        idle();

        assertTrue(chat.isRoom());
        assertEquals("Design channel", chat.getGroupName());
        // On success the screen finishes with RESULT_OK for its caller.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void convertRefusedForTakenName() {
        ZoomGroup chat = myGroupChat("gc2@x", "Ops chat");
        // A joined channel named Ops already exists, so the same name is refused: a toast, no
        // change to the chat, and the screen stays open.
        channel("taken@x", "Ops", true, 1);
        Activity screen = openConvert("gc2@x");
        ((EditText) screen.findViewById(R.id.editChatTopic)).setText("Ops");
        screen.findViewById(R.id.btnConvert).performClick();
        idle();

        assertEquals(screen.getString(R.string.zm_mm_create_same_group_name_error_59554), ShadowToast.getTextOfLatestToast());
        assertFalse(chat.isRoom());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void groupChatsWithSameMembersList() {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        // The listener records the clicked view's tag, which the click below shows to be the
        // item's id, muc2.
        MucListAdapter adapter = new MucListAdapter(v -> answers.add(v.getTag()));
        // The first item has a name, a message and a suffix. The second has an empty name and a
        // name list, so its title is built from the names plus the count: Ann, Bob, +3.
        adapter.setMucItems(Arrays.asList(
                new MucItem("muc1", "Weekly sync", null, "See you", " (2)", "10:30"),
                new MucItem("muc2", "", new IMProtos.MucNameList(Arrays.asList("Ann", "Bob"), 3), "Done", null, "Mon")));
        RecyclerView list = new RecyclerView(home);
        list.setLayoutManager(new LinearLayoutManager(home));
        list.setAdapter(adapter);
        ((FrameLayout) home.findViewById(android.R.id.content)).addView(list);
        // A RecyclerView creates no children until it is measured and laid out; exact sizes of
        // 1000 by 2000 give both rows room, so getChildAt(0) and (1) are bound rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);

        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals("Weekly sync", text(first, R.id.mucName));
        // The suffix " (2)" is appended to the message as given, leading space included.
        assertEquals("See you (2)", text(first, R.id.txtMessage));
        assertEquals("10:30", text(first, R.id.txtTime));
        assertEquals("Ann, Bob, +3", text(second, R.id.mucName));
        second.findViewById(R.id.mucLayout).performClick();
        assertEquals(Arrays.asList("muc2"), answers);
    }

    @Test
    public void fileIntegrationLabels() {
        // Each helper maps a number to a string resource. Share button type 9 gives the
        // empty-string resource, not null, while storage type 1 gives null.
        assertEquals(R.string.zm_btn_share_share_point_139850, FileIntegrationKtKt.getShareButtonRes(5));
        assertEquals(R.string.zm_empty_string, FileIntegrationKtKt.getShareButtonRes(9));
        assertEquals(Integer.valueOf(R.string.zm_file_storage_type_box_212554),
                FileIntegrationKtKt.getStorageTypeNameResOrNull(3));
        assertNull(FileIntegrationKtKt.getStorageTypeNameResOrNull(1));
        // NO_NETWORK maps to the try-again message and NO_ERROR to null, so a caller must check
        // for null before showing anything.
        assertEquals(Integer.valueOf(R.string.zm_msg_disconnected_try_again), FileIntegrationKtKt.getErrorMessageRes(
                CommonErrorType.NO_NETWORK));
        assertNull(FileIntegrationKtKt.getErrorMessageRes(CommonErrorType.NO_ERROR));
    }

    /**
     * Casts to TextView, so an id that is missing or names another kind of view throws.
     */
    private static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }
}
