/*
 * Drives the chat lists and their helper views on a live IMActivity. Each test seeds the messenger
 * from PTApp, builds or opens a view, then lays it out at a fixed size with layout() and reads its
 * rows back as strings with texts() and allText(). setUp makes me@x the signed-in user before home
 * opens through a MeetingRun, and tearDown has that MeetingRun close what it opened. Tests that
 * list or send as me@x rely on that order.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belrozo.videobox.fragment.IMSearchTabFragment.TABTYPE;
import com.belrozo.videobox.fragment.SearchAllTabFragment;
import com.belrozo.videobox.fragment.tablet.chats.TabletChatsAddrBookDialog;
import com.belrozo.videobox.fragment.tablet.chats.TabletChatsSessionFilesDialog;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomFile;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.FileCacheMgr;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.mm.ChatSearchPagerAdapter;
import com.belrozo.videobox.view.mm.DialogBuilder;
import com.belrozo.videobox.view.mm.MMBuddyItem;
import com.belrozo.videobox.view.mm.MMBuddyListAdapter;
import com.belrozo.videobox.view.mm.MMChatBuddiesGridView;
import com.belrozo.videobox.view.mm.MMClassificationLevelAdapter;
import com.belrozo.videobox.view.mm.MMThreadsRecyclerView;
import com.belrozo.videobox.view.mm.MessageListAdapter;
import com.belrozo.videobox.view.mm.SearchMessagesTabFragment;
import com.belrozo.videobox.view.mm.ZMSnackbar;
import com.google.android.material.snackbar.BaseTransientBottomBar;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import us.zoom.proguard.ScheduleCloseEvent;
import us.zoom.videomeetings.R;

/** The chat lists: Chats from home, members, levels, search tabs, dialogs, snackbar, a thread, files. */
@RunWith(RobolectricTestRunner.class)
public class ChatListsTest {
    /**
     * The shared messenger: every buddy, session, group and thread message the helpers add lands
     * here.
     */
    private final ZoomMessenger engine = PTApp.getInstance().getZoomMessenger();
    /**
     * Opens and tracks each test's activities so that tearDown can close them.
     */
    private final MeetingRun screens = new MeetingRun();
    /**
     * Set again in setUp for every test; helpers use it as the context for new views, and some
     * replace its content view.
     */
    private IMActivity home;

    @Before
    public void setUp() {
        // me@x must be the signed-in user before home opens, because the thread and grid tests
        // send as that jid and list it.
        engine.setMyself(buddy("me@x", "Me", 0));
        home = screens.open(Robolectric.buildActivity(IMActivity.class)).get();
    }

    @After
    public void tearDown() {
        screens.closeScreens();
    }

    /** Home's "Chats" opens the chats: pinned by recency, then unread, then the rest by recency. */
    @Test
    public void chatsFromHomeAreSortedPinnedUnreadThenRecent() {
        // With unread channels kept on top, the expected order traces as follows: pinned chats by
        // time, Bob at 2000 before Design at 500; then Ops with 2 unread; then the rest by time,
        // Cid at 3000 before Ann at 1000.
        PTApp.getInstance().getNotificationSettingMgr().setKeepAllUnreadChannelOnTop(true);
        chat(new ZoomChatSession(buddy("ann@x", "Ann Lee", 0)), 1000, false, 0);
        engine.addGroup(new ZoomGroup("g-design", "Design", "", false, true), true);
        chat(engine.findSessionById("g-design"), 500, true, 0);
        chat(new ZoomChatSession(buddy("bob@x", "Bob Ray", 0)), 2000, true, 0);
        engine.addGroup(new ZoomGroup("g-ops", "Ops", "", false, false), true);
        chat(engine.findSessionById("g-ops"), 800, false, 2);
        chat(new ZoomChatSession(buddy("cid@x", "Cid Moe", 0)), 3000, false, 0);
        home.findViewById(R.id.btnChats).performClick();
        // Home's Chats button starts an activity, and openStarted builds the SimpleActivity that
        // was started.
        SimpleActivity chats = screens.openStarted(home, SimpleActivity.class);
        List<String> titles = texts(layout(chats.findViewById(R.id.chatsListView)), R.id.txtTitle);
        // retainAll keeps only the seeded titles, in list order, and drops any other rows the list
        // holds.
        titles.retainAll(Arrays.asList("Bob Ray", "Design", "Ops", "Cid Moe", "Ann Lee"));
        assertEquals(Arrays.asList("Bob Ray", "Design", "Ops", "Cid Moe", "Ann Lee"), titles);
    }

    /** The open chats reload on the engine's report of a message: its chat moves up, the message unread. */
    @Test
    public void openChatsMoveAChatUpUnreadOnAReportedMessage() {
        ZoomChatSession ann = new ZoomChatSession(buddy("ann@x", "Ann Lee", 0));
        chat(ann, 1000, false, 0);
        chat(new ZoomChatSession(buddy("bob@x", "Bob Ray", 0)), 2000, false, 0);
        home.findViewById(R.id.btnChats).performClick();
        SimpleActivity chats = screens.openStarted(home, SimpleActivity.class);
        // Ann's new message at 5000 is newer than Bob's at 2000, so her chat moves to the top; the
        // test does nothing else, and the open list updates from this report alone.
        PTApp.getInstance().getZoomMessenger().receiveMessage(ann, new ZoomMessage("m5000", "ann@x", "news", 5000));
        RecyclerView list = layout(chats.findViewById(R.id.chatsListView));
        List<String> titles = texts(list, R.id.txtTitle);
        titles.retainAll(Arrays.asList("Ann Lee", "Bob Ray"));
        assertEquals(Arrays.asList("Ann Lee", "Bob Ray"), titles);
        // The row's full text joins its visible texts line by line: the name, the last message,
        // then the unread count of 1.
        assertTrue(texts(list, View.NO_ID).contains("Ann Lee\nnews\n1"));
    }

    /** The engine's new facts about a buddy reach the open chats: the 1:1 chat shows the new name. */
    @Test
    public void openChatsShowABuddysNewName() {
        chat(new ZoomChatSession(buddy("ann@x", "Ann Lee", 0)), 1000, false, 0);
        home.findViewById(R.id.btnChats).performClick();
        SimpleActivity chats = screens.openStarted(home, SimpleActivity.class);
        // Re-adding ann@x under a new name and then reporting a vCard refresh is what makes the
        // open list show the new title.
        buddy("ann@x", "Ann Smith", 0);
        engine.refreshBuddyVCard("ann@x");
        List<String> titles = texts(layout(chats.findViewById(R.id.chatsListView)), R.id.txtTitle);
        assertTrue(titles.contains("Ann Smith"));
        assertFalse(titles.contains("Ann Lee"));
    }

    /** Members with roles, the "anyone" row checked, then a filter and an empty search. */
    @Test
    public void membersListShowsRolesAnyoneRowAndFilters() {
        MMBuddyListAdapter adapter = new MMBuddyListAdapter(home);
        RecyclerView list = list(adapter);
        TextView empty = new TextView(home);
        adapter.setEmptyView(empty);
        // Mode, owners, pinned jid and keyword take effect when setBuddyItems runs, so the test
        // sets the items again after each keyword change.
        adapter.setMode(MMBuddyListAdapter.MODE_FILTERED);
        adapter.setOwnerJids(Arrays.asList("zoe@x"));
        // This jid adds the checked "Sent by anyone" row at the top.
        adapter.setPinnedJid("search_member_selected_type_anyone_jid");
        List<MMBuddyItem> members = Arrays.asList(member("zoe@x", "Zoe Park", 0), member("dan@x", "Dan Fox", 1),
                member("amy@x", "Amy Stone", 0));
        adapter.setBuddyItems(members);
        // Order traced: the anyone row, then Amy and Zoe with status 0 by name, then Dan with
        // status 1 last, shown as Deactivated; Zoe alone gets the Owner role.
        assertEquals(Arrays.asList("Sent by anyone", "Amy Stone", "Zoe Park", "Dan Fox"),
                texts(layout(list), R.id.txtScreenName));
        assertEquals(View.VISIBLE, vis(list.getChildAt(0), R.id.imgChecked));
        assertEquals(Arrays.asList("Owner", "Deactivated"),
                Arrays.asList(text(list.getChildAt(2), R.id.txtRole), text(list.getChildAt(3), R.id.txtExternalUser)));
        // The keyword ZO matches Zoe Park regardless of case, and the anyone row is not listed
        // while searching.
        adapter.setSearchKeyword("ZO");
        adapter.setBuddyItems(members);
        assertEquals(Arrays.asList("Zoe Park"), texts(layout(list), R.id.txtScreenName));
        // A keyword that matches nobody leaves no rows and shows the empty view.
        adapter.setSearchKeyword("nobody");
        adapter.setBuddyItems(members);
        assertEquals(0, layout(list).getChildCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /** The members grid sorts, shows add and remove cells; remove turns edit mode on, a member is removed. */
    @Test
    public void membersGridEditModeRemovesAMember() {
        MMChatBuddiesGridView grid = new MMChatBuddiesGridView(home);
        List<MMBuddyItem> removed = new ArrayList<>();
        grid.setListener(new MMChatBuddiesGridView.Listener() {
            public void onAddBuddies() { }
            public void onRemoveBuddy(MMBuddyItem item) { removed.add(item); }
            public void onOpenBuddy(MMBuddyItem item) { }
        });
        home.setContentView(grid);
        MMBuddyItem bot = member("bot@x", "Helper", 0);
        // Marking the item as a robot lets the test check that Helper gets no remove button.
        bot.isRobot = true;
        MMBuddyItem ann = member("ann@x", "Ann Lee", 0);
        // Order traced: Ann Lee and Me, then the robot Helper, then Dan Fox with status 1 last.
        // The true flag adds add and remove cells, so 4 buddies give 6 children, with the remove
        // cell last at index 5.
        grid.setBuddies(Arrays.asList(bot, member("dan@x", "Dan Fox", 1), member("me@x", "Me", 0), ann), true);
        layout(grid);
        assertEquals(Arrays.asList("Ann Lee", "Me", "Helper", "Dan Fox"), texts(grid, R.id.txtScreenName));
        assertEquals(6, grid.getChildCount());
        // Tapping the remove cell turns on edit mode; the add and remove cells go away, leaving
        // the 4 buddies.
        grid.getChildAt(5).findViewById(R.id.imageButton).performClick();
        layout(grid);
        assertTrue(grid.isEditMode());
        assertEquals(4, grid.getChildCount());
        // Remove buttons show for Ann and Dan only; Me, the signed-in user, and the robot Helper
        // have none.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE), Arrays.asList(
                vis(grid.getChildAt(0), R.id.btnRemove), vis(grid.getChildAt(1), R.id.btnRemove),
                vis(grid.getChildAt(2), R.id.btnRemove), vis(grid.getChildAt(3), R.id.btnRemove)));
        // The listener gets Ann's item and the grid drops her, leaving three buddies.
        grid.getChildAt(0).findViewById(R.id.btnRemove).performClick();
        assertEquals(Arrays.asList(ann), removed);
        assertEquals(Arrays.asList("Me", "Helper", "Dan Fox"), texts(layout(grid), R.id.txtScreenName));
    }

    /** The default row, the levels with the selected one checked, "or", a custom tag; tags are not clickable. */
    @Test
    public void classificationLevelsShowTheSelectedLevel() {
        MMClassificationLevelAdapter adapter = new MMClassificationLevelAdapter(home);
        MMClassificationLevelAdapter.DefaultItem internal = new MMClassificationLevelAdapter.DefaultItem();
        internal.name = "Internal";
        // Rows in order: the default item, two levels, the tag item shown as "or", then a custom
        // tag.
        adapter.setData(Arrays.asList(internal, new IMProtos.ChatClassificationInfo("c", "Confidential", "Staff", "red"),
                new IMProtos.ChatClassificationInfo("p", "Public", "", "green"), new MMClassificationLevelAdapter.TagItem(),
                new MMClassificationLevelAdapter.CustomTagItem("Project X")));
        // Selecting id p checks only the Public row, and its empty description hides the
        // description view.
        adapter.setSelectedId("p");
        adapter.setSelectable(true);
        List<Integer> clicked = new ArrayList<>();
        adapter.setOnRecyclerViewListener(new MMClassificationLevelAdapter.OnRecyclerViewListener() {
            public void onItemClick(View view, int position) { clicked.add(position); }
            public boolean onItemLongClick(View view, int position) { return false; }
        });
        RecyclerView list = layout(list(adapter));
        assertEquals(Arrays.asList("Default: Internal", "Confidential", "Public", "or", "Project X"),
                Arrays.asList(text(list.getChildAt(0), R.id.txt_level_title), text(list.getChildAt(1), R.id.txt_level_tag),
                        text(list.getChildAt(2), R.id.txt_level_tag), text(list.getChildAt(3), R.id.txtOrTag),
                        text(list.getChildAt(4), R.id.txt_level_custom_tag_title)));
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.VISIBLE), Arrays.asList(vis(list.getChildAt(0),
                R.id.img_selected), vis(list.getChildAt(1), R.id.img_selected), vis(list.getChildAt(2), R.id.img_selected)));
        assertEquals(View.GONE, vis(list.getChildAt(2), R.id.txt_level_desc));
        // A click on Public reports position 2; a click on the "or" row reports nothing, so
        // clicked holds only 2.
        list.getChildAt(2).performClick();
        list.getChildAt(3).performClick();
        assertEquals(Arrays.asList(2), clicked);
    }

    /** One page per tab in order; All and Contacts jump to chats; Messages and Files get the (empty) keyword. */
    @Test
    public void searchPagerHasOnePagePerTabWithItsArguments() {
        ViewPager pager = new ViewPager(home);
        pager.setId(View.generateViewId());
        home.setContentView(pager);
        // Pages follow the order the tabs are given in, and the keyword is empty.
        ChatSearchPagerAdapter adapter = new ChatSearchPagerAdapter(home.getSupportFragmentManager(),
                new ArrayList<>(Arrays.asList(TABTYPE.MESSAGES, TABTYPE.ALL, TABTYPE.CHANNELS, TABTYPE.FILES,
                        TABTYPE.CONTACTS)), "");
        pager.setAdapter(adapter);
        // Layout plus idle attaches the current page, so item 0 is added; isAdded shows that
        // getItem hands back that same attached fragment.
        layout(pager);
        MeetingRun.idle();
        assertEquals(5, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof SearchMessagesTabFragment);
        assertEquals("", adapter.getItem(0).requireArguments().getString("keyword"));
        assertTrue(adapter.getItem(1) instanceof SearchAllTabFragment);
        assertTrue(adapter.getItem(1).requireArguments().getBoolean("jumpChats"));
        // The channels page gets no arguments at all, not an empty Bundle.
        assertNull(adapter.getItem(2).getArguments());
        assertTrue(adapter.getItem(4).requireArguments().getBoolean("jumpChats"));
        assertTrue(adapter.getItem(0).isAdded());
        // clearFragments empties the adapter's pages, so the count drops to 0.
        adapter.clearFragments();
        assertEquals(0, adapter.getCount());
    }

    /** The dialog is placed and sized as configured; cancelable by default, and its listener hears the close. */
    @Test
    public void dialogBuilderPlacesTheDialogAndReportsTheClose() {
        List<Dialog> closed = new ArrayList<>();
        DialogBuilder.DialogListener listener = closed::add;
        // configure takes a width of 400, a height of 300, a gravity, a y offset of 24 and the
        // listener, as the window attributes below show.
        Dialog dialog = new DialogBuilder(home).configure(400, 300, Gravity.BOTTOM, 24, listener)
                .show(new TextView(home));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        assertEquals(Arrays.asList(Gravity.BOTTOM, 400, 300, 24),
                Arrays.asList(params.gravity, params.width, params.height, params.y));
        // A back press cancels the default dialog, and the listener hears it after idle().
        dialog.onBackPressed();
        MeetingRun.idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(dialog), closed);
        // With setCancelable(false) a back press leaves the dialog showing; no listener is given
        // here.
        Dialog fixed = new DialogBuilder(home).configure(400, 300, Gravity.TOP, 0, null).setCancelable(false)
                .show(new TextView(home));
        fixed.onBackPressed();
        assertTrue(fixed.isShowing());
    }

    /** The snackbar shows its message, description and action at the bottom of the screen. */
    @Test
    public void snackbarShowsMessageDescriptionAndAction() {
        List<View> tapped = new ArrayList<>();
        View.OnClickListener action = tapped::add;
        // The bar is anchored at home's Chats button and, being indefinite, stays until dismissed.
        ZMSnackbar bar = ZMSnackbar.make(home.findViewById(R.id.btnChats), "Chat saved",
                BaseTransientBottomBar.LENGTH_INDEFINITE).setDescription("Find it under Chats").setAction(action);
        bar.show();
        MeetingRun.idle();
        assertTrue(bar.isShown());
        View view = bar.getView();
        assertEquals("Chat saved", text(view, R.id.snackbar_message));
        // The content description prefixes the message with "Notification: ".
        assertEquals("Notification: Chat saved", view.findViewById(R.id.snackbar_message).getContentDescription());
        assertEquals("Find it under Chats", text(view, R.id.snackbar_description));
        view.findViewById(R.id.snackbar_action_btn).performClick();
        assertEquals(1, tapped.size());
        // Dismissed so the indefinite bar does not outlive the test.
        bar.dismiss();
    }

    /** A thread: time marker, "You" head, divider and footer, replies with markers 5 min apart, pin, failed last. */
    @Test
    public void threadShowsHeadRepliesMarkersPinAndFailedLast() {
        engine.addGroup(new ZoomGroup("ch-launch", "Launch", "", false, true), true);
        ZoomChatSession channel = engine.findSessionById("ch-launch");
        // Times traced from t0: r1 at +1 min, r2 at +2 min, r3 at +10 min, r4 at +11 min. The only
        // gap of 5 minutes or more is the 8 minutes from r2 to r3.
        long t0 = 1_700_000_000_000L;
        ZoomMessage head = new ZoomMessage("t1", "me@x", "Launch plan?", t0);
        // The head is in the local session and on the server; the replies are on the server only,
        // except r4, which is local only.
        channel.addMessage(head);
        engine.getThreadDataProvider().addServerMessage("ch-launch", head);
        reply("r1", "Looks good", t0 + 60_000L, t0);
        reply("r2", "Add a date", t0 + 120_000L, t0);
        reply("r3", "Ship it", t0 + 600_000L, t0);
        channel.addMessage(new ZoomMessage("r4", "t1", "me@x", "Retry me", t0 + 660_000L, t0, true));
        // r4, sent as me@x, is marked failed, so its row ends with the resend prompt.
        engine.markSendFailed("ch-launch", "r4");
        MMThreadsRecyclerView thread = new MMThreadsRecyclerView(home);
        home.setContentView(thread);
        thread.showThread("ch-launch", "t1", null);
        MeetingRun.idle();
        MessageListAdapter adapter = (MessageListAdapter) thread.getAdapter();
        // The pin is set after the thread has loaded; it shows once layout binds the rows, on r3's
        // row, as Pinned by Ann Lee.
        adapter.setPinMessageInfo(new IMProtos.PinMessageInfo(new IMProtos.MessageInfo("r3"), "Ann Lee"));
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        // Ten rows in all; the texts below read index 1 for the head, 8 for r3 and 9 for r4.
        assertEquals(Arrays.asList(19, 0, 40, 41, 19, 1, 0, 19, 0, 1), types);
        List<String> rows = texts(layout(thread), View.NO_ID);
        // The head is by me@x and shows as You, while the failed reply from me@x shows as Me.
        assertEquals("You\nLaunch plan?", rows.get(1));
        assertEquals("Ann Lee\nPinned by Ann Lee\nShip it", rows.get(8));
        assertEquals("Me\nRetry me\nNot sent. Tap to send again.", rows.get(9));
    }

    /** On a tablet: a chat's files by month, newest first; pictures without a preview have it fetched. */
    @Test
    public void tabletFilesDialogListsAChatsFilesByMonth() {
        // f1 and f3 have type 3 and f2 has type 1; f2 is the file whose preview and download get
        // requested.
        file("f1", "plan.pdf", 3, 2026, Calendar.NOVEMBER, 20);
        file("f2", "photo.png", 1, 2026, Calendar.NOVEMBER, 2);
        file("f3", "notes.txt", 3, 2026, Calendar.OCTOBER, 9);
        // Shown for files-chat, the chat the file helper shares every file to.
        TabletChatsSessionFilesDialog.show(home.getSupportFragmentManager(), "files-chat", 0, null, 0);
        MeetingRun.idle();
        RecyclerView list = find((shownDialog()).getWindow().getDecorView(), RecyclerView.class);
        List<String> rows = new ArrayList<>();
        // Each row is cut to its first line, so month headers and file names are compared alone:
        // newest month first, and newest file first within a month.
        for (String row : texts(layout(list), View.NO_ID)) {
            rows.add(row.split("\n")[0]);
        }
        assertEquals(Arrays.asList("2026-11", "plan.pdf", "photo.png", "2026-10", "notes.txt"), rows);
        assertTrue(PTApp.getInstance().getZoomFileContentMgr().getRequests().contains("preview:f2"));
        assertTrue(FileCacheMgr.getInstance().getRequestedDownloads().contains("f2"));
    }

    /** Tablet contact details: the name; "Chat" hands the contact to the chats pane and closes; a schedule close too. */
    @Test
    public void tabletContactDialogRoutesTheChatAndClosesOnScheduleClose() {
        FragmentManager fm = home.getSupportFragmentManager();
        List<Bundle> routed = new ArrayList<>();
        // The contact dialog sends its route under this key, and the listener keeps each Bundle.
        fm.setFragmentResultListener("tablet_chats_fragment_route", home, (key, result) -> routed.add(result));
        IMAddrBookItem ann = IMAddrBookItem.fromZoomBuddy(buddy("ann@x", "Ann Lee", 0));
        // The request code 7 comes back in the route as route_request_code.
        TabletChatsAddrBookDialog.show(fm, ann, false, false, "chats", 7);
        Dialog dialog = shownDialog();
        assertEquals("Ann Lee", text(dialog.getWindow().getDecorView(), R.id.txtScreenName));
        dialog.findViewById(R.id.btnChat).performClick();
        MeetingRun.idle();
        assertEquals("fragment_route_close_from_dialog", routed.get(0).getString("route_action"));
        assertEquals("ann@x", ((IMAddrBookItem) routed.get(0).getSerializable("contact")).getJid());
        assertEquals(7, routed.get(0).getInt("route_request_code"));
        assertFalse(dialog.isShowing());
        TabletChatsAddrBookDialog.show(fm, ann, false, false, "chats", 7);
        Dialog again = shownDialog();
        // Posting a ScheduleCloseEvent on the default EventBus also closes the open dialog.
        EventBus.getDefault().post(new ScheduleCloseEvent(true));
        MeetingRun.idle();
        assertFalse(again.isShowing());
    }


    /**
     * Registers the buddy as a contact in the same organization; calling it again with the same
     * jid gives the new name, which the rename test relies on.
     */
    private ZoomBuddy buddy(String jid, String name, int accountStatus) {
        ZoomBuddy buddy = new ZoomBuddy(jid, name);
        buddy.setAccountStatus(accountStatus);
        engine.addBuddy(buddy, true, true);
        return buddy;
    }

    private MMBuddyItem member(String jid, String name, int accountStatus) {
        ZoomBuddy buddy = buddy(jid, name, accountStatus);
        // Wraps the buddy both as a member item and as an address-book item made from it.
        return new MMBuddyItem(buddy, IMAddrBookItem.fromZoomBuddy(buddy));
    }

    private void chat(ZoomChatSession session, long time, boolean onTop, int unread) {
        // The time doubles as the message id and text, e.g. 1000 gives m1000 and "hello 1000", and
        // it is the time the chat list sorts by.
        session.addMessage(new ZoomMessage("m" + time, "me@x", "hello " + time, time));
        session.setOnTop(onTop);
        session.setUnreadCount(unread, 0);
        engine.addSession(session);
    }

    private void reply(String id, String text, long time, long threadTime) {
        // r1 is sent as me@x and every other reply as ann@x.
        String sender = id.equals("r1") ? "me@x" : "ann@x";
        // Ann is registered on each call so the sender of r2 and r3 resolves to a name.
        buddy("ann@x", "Ann Lee", 0);
        engine.getThreadDataProvider().addServerMessage("ch-launch",
                new ZoomMessage(id, "t1", sender, text, time, threadTime, true));
    }

    private void file(String id, String name, int type, int year, int month, int day) {
        ZoomFile file = new ZoomFile(id, name);
        file.setOwner("ann@x", "Ann Lee", type, false);
        Calendar when = Calendar.getInstance();
        // month is a zero-based Calendar constant; set leaves seconds and milliseconds at their
        // current values, and noon keeps the moment well inside its day.
        when.set(year, month, day, 12, 0);
        file.shareTo("files-chat", when.getTimeInMillis());
        PTApp.getInstance().getZoomFileContentMgr().addFile(file);
    }

    private static Dialog shownDialog() {
        // Runs pending work first, so a dialog shown in a posted step already counts as the latest
        // one.
        MeetingRun.idle();
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    private RecyclerView list(RecyclerView.Adapter<?> adapter) {
        // The list replaces home's content so it is in a window; rows cannot be laid out until a
        // layout manager is set.
        RecyclerView list = new RecyclerView(home);
        list.setLayoutManager(new LinearLayoutManager(home));
        list.setAdapter(adapter);
        home.setContentView(list);
        return list;
    }

    private static <V extends ViewGroup> V layout(V view) {
        // Idles first so pending adapter updates apply, then measures exactly 1080 by 6000 so
        // every row fits and exists as a child when read.
        MeetingRun.idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
        return view;
    }

    /** Each row's text: of the view with this id, or all its texts joined by lines (NO_ID). */
    private static List<String> texts(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        // A row without the id gives null and is skipped, so header rows drop out when reading by
        // id.
        for (int i = 0; i < list.getChildCount(); i++) {
            String text = id == View.NO_ID ? allText(list.getChildAt(i)) : text(list.getChildAt(i), id);
            if (text != null) {
                texts.add(text);
            }
        }
        return texts;
    }

    /** The visible texts in the view, a line each. */
    private static String allText(View view) {
        // An invisible view gives an empty string, a visible TextView gives its own text, and any
        // other view recurses into its children.
        if (view.getVisibility() != View.VISIBLE || view instanceof TextView) {
            return view.getVisibility() != View.VISIBLE ? "" : ((TextView) view).getText().toString();
        }
        List<String> lines = new ArrayList<>();
        // A view that is neither a TextView nor a ViewGroup runs no loop and yields an empty
        // string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            lines.add(allText(((ViewGroup) view).getChildAt(i)));
        }
        // Empty lines from hidden or empty views are removed before joining, so a row such as "Ann
        // Lee\nnews\n1" has no blank lines.
        lines.removeAll(Arrays.asList(""));
        return String.join("\n", lines);
    }

    private static int vis(View root, int id) {
        // Throws if no view under root has the id.
        return root.findViewById(id).getVisibility();
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // Returns null when the id is missing, which texts() uses to skip rows.
        return view == null ? null : view.getText().toString();
    }

    private static <V extends View> V find(View root, Class<V> type) {
        // Searches depth-first from root, root included, and returns the first match in that
        // order, or null if none.
        V found = type.isInstance(root) ? type.cast(root) : null;
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = find(((ViewGroup) root).getChildAt(i), type);
        }
        return found;
    }
}
