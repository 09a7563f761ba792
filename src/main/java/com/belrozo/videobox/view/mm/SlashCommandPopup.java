/*
 * Offers completions for the word being typed in a chat input: robot slash commands, group members
 * plus an everyone entry, channels, or emojis, chosen once by the popup type given to the
 * constructor. The constructor loads every candidate into allItems. Each setFilter call pulls out
 * the keyword after the nearest trigger character, recomputes filteredItems and copies it into
 * displayItems, the list the inner adapter reads. Channel search runs through the search manager
 * and finishes later in onSearchResult, which matches each answer to its request through
 * pendingSearches and drops it when the filter has since changed. Heights come from the anchor's
 * on-screen position, and showAtAnchor places the popup so its bottom meets the top of the anchor;
 * a row tap, or an emoji short name typed out in full, goes to the CommandClickListener and a
 * dismiss is posted.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belrozo.videobox.emoji.EmojiManager;
import com.belrozo.videobox.ptapp.ABContactsCache;
import com.belrozo.videobox.ptapp.ABContactsHelper;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.SearchMgr;
import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.ptapp.mm.ZMSortUtil;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomBuddyGroup;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.EmojiTextView;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.IMAddrBookItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import us.zoom.androidlib.data.emoji.CommonEmoji;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmDeviceUtils;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.androidlib.utils.ZmLocaleUtils;
import us.zoom.androidlib.utils.ZmStatusBarUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.proguard.AddrBookItemComparator;
import us.zoom.proguard.ChatSessionItem;
import us.zoom.videomeetings.R;

/**
 * Popup above the chat input that suggests robot commands, contacts (@), channels (#)
 * or emojis (:) for the text being typed.
 */
public class SlashCommandPopup extends PopupWindow {

    private static final String TAG = "MMSlashCommandPopupView";
    /**
     * Popup types
     */
    public static final int TYPE_COMMAND = 1;
    /**
     * Popup types choose which loader, filter and row builder run. A value other than 2, 3 or 4
     * loads and filters robot commands just as TYPE_COMMAND does.
     */
    public static final int TYPE_CONTACT = 2;
    public static final int TYPE_GROUP = 3;
    /**
     * LAST_USED_COMMAND is not a popup type. It is the CommandItem type given to the prepended
     * last-used command, while regular command items carry 4, and the adapter uses this difference
     * to pick a row layout.
     */
    public static final int LAST_USED_COMMAND = 5;
    public static final int TYPE_EMOJI = 4;
    /**
     * TYPE_EMOJI and TYPE_EMOJI_SEARCH share the value 4, so passing either one takes every emoji
     * branch.
     */
    public static final int TYPE_EMOJI_SEARCH = 4;


    /**
     * Set once by the constructor. Every later branch on popup type reads this field, and the
     * adapter keeps its own copy of it in mode.
     */
    private int commandType = TYPE_COMMAND;

    /**
     * Jid of the synthetic everyone row built by addEveryoneItem. It is public so a click listener
     * can recognise that row, and the adapter checks it at position 0 to choose the everyone
     * layout.
     */
    public static final String EVERYONE_JID = "jid_select_everyone";
    /**
     * Sentinels that extractFilter returns instead of a keyword: COMMAND_DELETED when the text,
     * editor or trigger is unusable, and COMMAND_CONTAIN_SPAN when the cursor lies in a
     * background-colored span. setFilter dismisses on either one.
     */
    private static final String COMMAND_DELETED = "command_deleted";
    private static final String COMMAND_CONTAIN_SPAN = "command_contain_span";

    /**
     * Upper bound on the channel results requested for each search keyword.
     */
    private static final int MAX_SEARCH_COUNT = 500;

    // limit the shown list height
    private static final int MAX_VISIBLE_ROWS = 5;
    /**
     * Summed row height from measureListHeight, capped at maxListHeight. updateHeight also uses it
     * to place the touch threshold.
     */
    private int listHeight = 0;
    /**
     * Anchor's visible top minus the status bar height. updateHeight uses it as the popup's whole
     * height.
     */
    private int topOffset = 0;
    /**
     * Raw screen Y equal to topOffset minus listHeight. The content touch listener dismisses the
     * popup on any touch above it.
     */
    private int touchThreshold = 0;
    private int extraHeight = 0;
    /**
     * Starts at 250dp, set in the constructor. updateMaxHeight can replace it with the space above
     * the anchor plus extraHeight.
     */
    private int maxListHeight;
    private int minHeight;

    private ListView listView;
    private CommandAdapter adapter;
    private View anchorView;
    private Context context;
    private View contentView;

    /**
     * allItems holds the unfiltered candidates and filteredItems holds the current match set.
     * displayItems is the very list given to the adapter, so every refresh copies filteredItems
     * into it and then calls notifyDataSetChanged.
     */
    private List<Object> allItems = new ArrayList<>();// contain all items
    private List<Object> filteredItems = new ArrayList<>();// contain result after filter
    private List<Object> displayItems = new ArrayList<>();// items shown by the adapter

    /**
     * Index just after the trigger character, set by extractFilter. It is passed to the listener
     * with a pick and then reset to -1.
     */
    private int selectedPosition = -1;
    private CommandClickListener commandClickListener;
    private String sessionId;
    /**
     * Previous cursor position. checkSpanAtCursor compares the new selection with it to tell
     * whether the cursor moved left or right.
     */
    private int cursorIndex = -1;
    /**
     * Last normalized keyword, trimmed and lowercased, or the raw text when the popup was
     * dismissed. The adapter highlights matches with it and addEveryoneItem filters against it.
     */
    private String filter;
    private boolean isGroupSession;
    /**
     * Localized label compared against the filter when deciding whether the everyone row still
     * matches.
     */
    private String everyoneText;
    // Key: searchKey; Value: keyword
    private Map<String, String> pendingSearches = new HashMap<>();

    /**
     * Receives the picked item (a CommandItem, address book item, channel item or CommonEmoji,
     * depending on the popup type) together with selectedPosition, so the caller can find where
     * the typed keyword starts.
     */
    public interface CommandClickListener {
        void onCommandClick(Object data, int selectedPos);
    }

    public void setOnCommandClickListener(CommandClickListener listener) {
        this.commandClickListener = listener;
    }

    public SlashCommandPopup(Context context, View anchorView, int commandType, String sessionId,
            boolean isGroupSession) {
        ZMLog.d(TAG, "MMSlashCommandPopupView: commandType:" + commandType);
        this.context = context;
        this.anchorView = anchorView;
        this.commandType = commandType;
        this.sessionId = sessionId;
        this.isGroupSession = isGroupSession;
        this.contentView = View.inflate(context, R.layout.zm_mm_slash_command_popup, null);
        listView = contentView.findViewById(R.id.slash_command_listView);
        everyoneText = context.getString(R.string.zm_lbl_select_everyone);
        this.pendingSearches.clear();

        // Tablets take the right container's width from the tablet display spec, and phones span
        // the full width.
        setContentView(contentView);
        if (ZmDeviceUtils.isTabletNew(context)) {
            boolean isLandscape = ZmUIUtils.isLandscapeMode(context);
            ZmUIUtils.TabletDisplaySpec spec = ZmUIUtils.getTabletDisplayWidthSpec(context, isLandscape);
            setWidth(spec.getRightContainerWidth());
        } else {
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The popup does not take focus, so the EditText keeps input focus and the soft keyboard
        // while the list is shown. Touches outside it are not handled by the window.
        setOutsideTouchable(false);
        BitmapDrawable dw = new BitmapDrawable();
        setBackgroundDrawable(dw);
        setFocusable(false);
        setAnimationStyle(R.style.zm_popwindow_anim_style);

        // Contact mode lists group members with the everyone row inserted at index 0. Because
        // filter is still null here, addEveryoneItem always adds that row at this point.
        if (commandType == TYPE_CONTACT) {
            allItems.addAll(loadContacts());
            addEveryoneItem(allItems);
        } else if (commandType == TYPE_GROUP) {
            allItems.addAll(loadRecentRooms());
        } else if (commandType == TYPE_EMOJI) {
            List<CommonEmoji> tmp = EmojiManager.getInstance().getCommonEmojiHelper().searchCommonEmojiByKey("");
            if (!ZmCollectionsUtils.isListEmpty(tmp)) {
                allItems.addAll(tmp);
            }
        } else {
            allItems.addAll(loadRobotCommands());
        }

        // The adapter and the click listener exist only when candidates were found. Later refresh
        // paths check adapter for null, so a popup created empty never shows rows.
        if (!allItems.isEmpty()) {
            filteredItems.addAll(allItems);

            displayItems.clear();
            displayItems.addAll(allItems);
            adapter = new CommandAdapter(context, displayItems, commandType);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap does nothing without a listener. Otherwise the listener gets the
                    // tapped item, selectedPosition is cleared, and dismiss is posted to the
                    // anchor so it runs after the click callback returns.
                    if (commandClickListener != null) {
                        commandClickListener.onCommandClick(displayItems.get(position),
                                selectedPosition);
                        selectedPosition = -1;
                        anchorView.post(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        });
                    }
                }
            });
        }
        // Cap for the list height, in pixels converted from 250dp. It must be set before
        // updateHeight, which compares the measured rows against it.
        maxListHeight = ZmUIUtils.dip2px(context, 250);
        updateHeight();

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Example: with topOffset 1740 and listHeight 600, a touch at raw Y 900 is above
                // 1140, so it dismisses the popup and closes the keyboard. Returning false lets
                // the touch continue to other handlers either way.
                if (motionEvent.getRawY() < touchThreshold) {
                    dismiss();
                    if (context != null && anchorView != null) {
                        ZmKeyboardUtils.closeSoftKeyboard(context, anchorView);
                    }
                }
                return false;
            }
        });

    }

    /**
     * Collects the robot commands available in the session, sorts them, and puts the last used
     * command first. It returns an empty list when the messenger or the session is missing.
     */
    private List<CommandItem> loadRobotCommands() {
        List<CommandItem> items = new ArrayList<>();
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return items;
        }
        ZoomChatSession session = zoomMessenger.getSessionById(sessionId);
        if (session == null) {
            return items;
        }
        List<String> inviteBuddies = new ArrayList<>();
        // outside group chats the collected robot jids are used
        List<String> robotBuddies = inviteBuddies;
        // robotBuddies starts as the same list object as inviteBuddies, so jids added to
        // inviteBuddies in the non-group branches are the ones looped over below. In a group
        // session it is replaced by the session's robot list, which may be null.
        if (session.isGroup()) {
            robotBuddies = zoomMessenger.getAllRobotBuddies(sessionId);
        } else {
            ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(sessionId);
            if (buddy != null && buddy.isRobot()) {
                inviteBuddies.add(buddy.getJid());
            } else {
                // When the peer is not a robot, the members of the buddy group of type 61 are used
                // instead, skipping null buddies and null jids.
                ZoomBuddyGroup group = zoomMessenger.getBuddyGroupByType(61);
                if (group != null) {
                    int count = group.getBuddyCount();
                    for (int i = 0; i < count; i++) {
                        ZoomBuddy budy = group.getBuddyAt(i);
                        if (budy != null) {
                            String jid = budy.getJid();
                            if (jid != null) {
                                inviteBuddies.add(jid);
                            }
                        }
                    }
                }
            }
        }

        if (robotBuddies != null) {
            ZoomBuddy myself = zoomMessenger.getMyself();
            // Without the current user, no commands are returned, even when robot jids were
            // collected.
            if (myself == null) {
                return items;
            }
            String myJid = myself.getJid();
            for (int j = 0; j < robotBuddies.size(); j++) {
                ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(robotBuddies.get(j));
                if (buddy == null) {
                    ZMLog.e(TAG, "load robot Buddies, robotBuddies.getBudyAt() returns null. index=%d", j);
                    continue;
                }
                // The current user, room buddies and non-robots are skipped. Each remaining robot
                // contributes one CommandItem for every command it declares.
                if (ZmStringUtils.isSameString(buddy.getJid(), myJid)
                        || buddy.isZoomRoom()
                        || !buddy.isRobot()) {
                    continue;
                }
                IMAddrBookItem addrBookItem = IMAddrBookItem.fromZoomBuddy(buddy);
                if (addrBookItem != null) {
                    List<IMProtos.RobotCommand> robotCommands = addrBookItem.getRobotCommands();
                    if (!ZmCollectionsUtils.isListEmpty(robotCommands)) {
                        for (IMProtos.RobotCommand cmd : robotCommands) {
                            CommandItem commandItem = new CommandItem(addrBookItem, cmd);
                            items.add(commandItem);
                        }
                    }
                }
            }
        }
        // Regular commands are ordered by SlashCommandItemComparator using the default locale. The
        // last-used row is inserted afterwards so it stays at index 0.
        if (items.size() > 1) {
            Collections.sort(items, new SlashCommandItemComparator(ZmLocaleUtils.getLocalDefault()));
        }
        // put the last used command first
        IMProtos.RobotCommand command = zoomMessenger.getLastUsedRobotCommand();
        // The last used command is added only when both its command text and its jid are non-empty
        // and the buddy still resolves. It can therefore also appear again among the sorted
        // regular rows.
        if (command != null && !TextUtils.isEmpty(command.getCommand())) {
            String giJid = command.getJid();
            if (!TextUtils.isEmpty(giJid)) {
                ZoomBuddy lastUsedCmdBuddy = zoomMessenger.getBuddyWithJID(giJid);
                if (lastUsedCmdBuddy != null) {
                    items.add(0, new CommandItem(IMAddrBookItem.fromZoomBuddy(lastUsedCmdBuddy),
                            command, LAST_USED_COMMAND));
                }
            }
        }

        return items;
    }

    /**
     * Computes listHeight without laying out the list. More than MAX_VISIBLE_ROWS rows counts as
     * exactly maxListHeight; otherwise every row view is built fresh through the adapter and its
     * heights are added up.
     */
    private void measureListHeight() {
        if (this.adapter == null || this.listView == null) {
            return;
        }
        this.listHeight = 0;
        int count = adapter.getCount();
        if (count > MAX_VISIBLE_ROWS) {
            this.listHeight = this.maxListHeight;
        } else {
            for (int i = 0; i < count; i++) {
                View child = adapter.getView(i, null, null);
                if (child != null) {
                    // A measure spec of 0 means UNSPECIFIED with size 0, so each row reports its
                    // natural height.
                    child.measure(0, 0);
                    this.listHeight += child.getMeasuredHeight();
                }
            }
        }
    }

    /**
     * Keeps the commands whose prefix, or prefix plus command word, matches the typed keyword. An
     * empty keyword restores every command.
     */
    private void filterRobotCommands(String filter) {
        if (allItems.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(filter)) {
            filteredItems.clear();
            filteredItems.addAll(allItems);
        } else {
            filteredItems.clear();
            // extractFilter dropped the trigger character, so the slash is put back to compare
            // against prefixes that include it.
            filter = "/" + filter;
            if (!allItems.isEmpty()) {
                // The cast holds because only command mode reaches this method, and there allItems
                // was filled by loadRobotCommands alone.
                for (CommandItem command : (List<CommandItem>) ((List) allItems)) {
                    String prefix = command.getPrefix();
                    if (!TextUtils.isEmpty(prefix)) {
                        // Example: prefix "/bot" and keyword "bot ru" give "/bot ru", which is
                        // longer and starts with the prefix. The rest, "ru", must then start the
                        // command word, so a command "run" matches while an empty rest matches
                        // every command of that robot.
                        if (filter.length() > prefix.length()) {
                            if (filter.toLowerCase().startsWith(prefix.toLowerCase())) {
                                String afterprefix = filter.substring(prefix.length()).trim();
                                if (TextUtils.isEmpty(afterprefix)) {
                                    filteredItems.add(command);
                                } else {
                                    IMProtos.RobotCommand msdk = command.getCommand2();
                                    if (msdk != null) {
                                        String robotCommand = msdk.getCommand();
                                        // A command equal to the prefix leaves an empty word and
                                        // can't match a non-empty rest. A command that starts with
                                        // the prefix has the prefix removed and is trimmed before
                                        // the comparison.
                                        if (TextUtils.equals(prefix.trim(), robotCommand.trim())) {
                                            robotCommand = "";
                                        } else if (robotCommand.startsWith(prefix)) {
                                            robotCommand = robotCommand.replace(prefix, "");
                                            robotCommand = robotCommand.trim();
                                        }
                                        if (!TextUtils.isEmpty(robotCommand)
                                                && robotCommand.toLowerCase().startsWith(afterprefix.toLowerCase())) {
                                            filteredItems.add(command);
                                        }
                                    }
                                }
                            }
                        } else if (prefix.toLowerCase().startsWith(filter.toLowerCase())) {
                            // Typed text no longer than the prefix matches while it is a
                            // case-insensitive start of the prefix. For example, "/b" lists every
                            // command of a robot whose prefix is "/bot".
                            filteredItems.add(command);
                        }
                    }
                }
            }
        }
    }

    /**
     * Entry point on each text or cursor change. It extracts the keyword, skips work when the
     * keyword is unchanged, refilters, then refreshes the rows, height and position, or dismisses
     * when nothing matches.
     */
    public void setFilter(String filter, int selectionIndex, EditText editText) {
        ZMLog.d(TAG, "setFilter: " + filter + ";selectionIndex:" + ((selectionIndex - 1) >= 0));
        // Empty text clears pending channel searches and closes the popup.
        if (filter.length() == 0) {
            cursorIndex = selectionIndex;
            this.filter = filter;
            pendingSearches.clear();
            this.dismiss();
            return;
        }
        // At position 0 there is nothing before the cursor, so only the cursor is recorded and the
        // list is left as it is.
        if (selectionIndex == 0) {
            cursorIndex = selectionIndex;
            return;
        }

        String realFilter = extractFilter(filter, selectionIndex, editText);

        // cursorIndex is updated only after extractFilter, because checkSpanAtCursor must compare
        // the new selection with the previous one to decide which end of a span to jump to.
        this.cursorIndex = selectionIndex;

        if (ZmStringUtils.isSameStringForNotAllowNull(realFilter, COMMAND_CONTAIN_SPAN)
                || ZmStringUtils.isSameStringForNotAllowNull(realFilter, COMMAND_DELETED)) {
            this.filter = filter;
            pendingSearches.clear();
            dismiss();
            return;
        }

        ZMLog.d(TAG, "getRealFilter: " + realFilter);
        realFilter = realFilter.trim().toLowerCase(ZmLocaleUtils.getLocalDefault());
        String currentFilter = this.filter == null ? "" : this.filter;
        // The keyword is trimmed and lowercased before comparison, so " Bo" and "bo" count as the
        // same filter and no repeat search or refresh is made.
        if (ZmStringUtils.isSameStringForNotAllowNull(currentFilter, realFilter)) {
            return;
        }
        // The field must be set before applyFilter, because addEveryoneItem reads this.filter
        // rather than its argument.
        this.filter = realFilter;
        applyFilter(realFilter);

        // In channel mode a non-empty keyword only starts an asynchronous search, and
        // onSearchResult refreshes the list later. An empty keyword falls through and shows all
        // recent channels.
        if (commandType == TYPE_GROUP && !ZmStringUtils.isEmptyOrNull(this.filter)) {
            return;
        }
        if (filteredItems.isEmpty()) {
            this.dismiss();
        } else if (adapter != null) {
            displayItems.clear();
            displayItems.addAll(filteredItems);
            adapter.notifyDataSetChanged();
            updateHeight();
            reposition();
            // Command lists scroll to their last row after each refresh.
            if (commandType == TYPE_COMMAND) {
                // scroll to the last item
                listView.setSelection(adapter.getCount() - 1);
            } else if (commandType == TYPE_EMOJI && this.filter.endsWith(String.valueOf(':'))) {
                // pick the emoji whose short name was typed completely
                for (int i = 0; i < adapter.getCount(); i++) {
                    // Example: typing ":smile:" gives the keyword "smile:" (the trailing colon
                    // follows a letter, so the scan reaches the leading one), and an emoji whose
                    // short name equals ":smile:" ignoring case is picked as if tapped.
                    Object o = adapter.getItem(i);
                    if (o instanceof CommonEmoji) {
                        CommonEmoji emoji = (CommonEmoji) o;
                        String shortName = emoji.getShortName();
                        if (!ZmStringUtils.isEmptyOrNull(shortName) && shortName.equalsIgnoreCase(":" + this.filter)) {
                            if (commandClickListener != null) {
                                commandClickListener.onCommandClick(emoji,
                                        selectedPosition);
                                selectedPosition = -1;
                                anchorView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismiss();
                                    }
                                });
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Recomputes topOffset from the anchor's visible rectangle, caps the list height, and makes
     * the popup exactly topOffset tall. Example: top 1800, status bar 60 and rows of 600 against a
     * cap of 750 give height 1740, a wrap-content list and a threshold of 1140.
     */
    public void updateHeight() {
        if (this.listView == null) {
            return;
        }

        if (anchorView == null || context == null) {
            return;
        }
        Rect bounds = new Rect();
        anchorView.getGlobalVisibleRect(bounds);
        topOffset = bounds.top - ZmStatusBarUtils.getStatusBarHeight(context);
        measureListHeight();
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // Once the rows reach the cap, the list gets a fixed height and scrolls. Below it the list
        // wraps its content.
        if (listHeight >= maxListHeight) {
            layoutParams.height = maxListHeight;
            listHeight = maxListHeight;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        listView.setLayoutParams(layoutParams);
        touchThreshold = topOffset - listHeight;
        setHeight(topOffset);
    }

    /**
     * Does nothing while filteredItems is empty. Otherwise it moves an open popup, or shows a
     * closed one, at the left edge with its bottom at the anchor's top.
     */
    public void showAtAnchor() {
        if (!filteredItems.isEmpty()) {
            int[] loc = new int[2];
            anchorView.getLocationOnScreen(loc);
            int anchorHeight = getHeight();
            int x = 0;
            // Example: anchor at screen Y 1800 and popup height 1740 give y = 60.
            int y = loc[1] - anchorHeight;
            boolean isLandscape = ZmUIUtils.isLandscapeMode(context);
            // On tablets x skips the navigation bar, and in landscape also the left container, so
            // the popup lines up with the right pane.
            if (ZmDeviceUtils.isTabletNew(context)) {
                ZmUIUtils.TabletDisplaySpec spec = ZmUIUtils.getTabletDisplayWidthSpec(context, isLandscape);
                x = spec.getNavigationBarWidth();
                if (isLandscape) {
                    x += spec.getLeftContainerWidth();
                }
            }

            if (isShowing()) {
                update(x, y, getWidth(), getHeight());
            } else {
                showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
            }

            // With spoken feedback on, accessibility focus is sent to the first visible row after
            // one second. Posting first lets the list lay out its children.
            if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(context)) {
                if (listView != null) {
                    getContentView().post(new Runnable() {
                        @Override
                        public void run() {
                            View itemView = listView.getChildAt(0);
                            ZmAccessibilityUtils.sendAccessibilityFocusEventDelayed(itemView, 1000);
                        }
                    });
                }
            }
        }
    }

    /**
     * Alternative sizing: the list may use all the space above the anchor plus extraHeight, and
     * the popup height becomes that limit or the row height, but never less than minHeight.
     */
    public void updateMaxHeight() {
        if (anchorView == null || context == null) {
            return;
        }
        Rect bounds = new Rect();
        anchorView.getGlobalVisibleRect(bounds);
        maxListHeight = bounds.top - ZmStatusBarUtils.getStatusBarHeight(context) + extraHeight;
        measureListHeight();
        if (listHeight >= maxListHeight) {
            setHeight(maxListHeight);
        } else {
            setHeight(Math.max(listHeight, minHeight));
        }
    }

    private String extractFilter(String filter, int selectionIndex, EditText editText) {
        if (filter.length() < selectionIndex) {
            return COMMAND_DELETED;
        }
        if (editText == null || editText.getText() == null) {
            return COMMAND_DELETED;
        }

        // A cursor inside a colored span stops the lookup, and checkSpanAtCursor may move the
        // cursor to the span's edge.
        if (checkSpanAtCursor(editText, selectionIndex)) {
            return COMMAND_CONTAIN_SPAN;
        }
        for (int i = filter.length() - 1; i >= 0; i--) {
            char c = filter.charAt(i);
            if (c == '@' || c == '#' || c == '/' || c == ':') {
                if (i == 0) {
                    selectedPosition = i + 1;
                    return filter.substring(i + 1);
                }
                char preChar = filter.charAt(i - 1);
                // The ASCII ranges 48–57, 65–90 and 97–122 are digits and letters, so triggers
                // inside words or addresses, like the @ in "a@b", are skipped.
                if ((preChar >= 48 && preChar <= 57)
                        || (preChar >= 65 && preChar <= 90)
                        || (preChar >= 97 && preChar <= 122)) {
                    continue;
                }
                selectedPosition = i + 1;
                return filter.substring(i + 1);
            }
        }
        return COMMAND_DELETED;
    }

    /**
     * In contact mode, swaps the stored item whose jid matches for a fresh one in allItems, then
     * in filteredItems, and refreshes the rows. Nothing changes when the jid is not already
     * listed.
     */
    public void updateBuddy(String jid) {
        if (this.commandType != TYPE_CONTACT) {
            return;
        }
        if (allItems.isEmpty()) {
            return;
        }
        boolean found = false;
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(jid);
        if (buddy == null) {
            return;
        }
        IMAddrBookItem newBuddy = IMAddrBookItem.fromZoomBuddy(buddy);
        if (newBuddy == null) {
            return;
        }
        for (int i = 0; i < allItems.size(); i++) {
            Object oldo = allItems.get(i);
            if (oldo instanceof IMAddrBookItem) {
                IMAddrBookItem old = (IMAddrBookItem) oldo;
                if (TextUtils.equals(old.getJid(), newBuddy.getJid())) {
                    found = true;
                    allItems.set(i, newBuddy);
                    break;
                }
            }
        }
        if (!found || adapter == null) {
            return;
        }
        for (int i = 0; i < filteredItems.size(); i++) {
            Object oldo = filteredItems.get(i);
            if (oldo instanceof IMAddrBookItem) {
                IMAddrBookItem old = (IMAddrBookItem) oldo;
                if (TextUtils.equals(old.getJid(), newBuddy.getJid())) {
                    filteredItems.set(i, newBuddy);
                    break;
                }
            }
        }
        displayItems.clear();
        displayItems.addAll(filteredItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Channel-mode search. An empty keyword restores all recent channels at once. Otherwise it
     * clears the matches and sends a local search whose results come back through onSearchResult;
     * a missing messenger or search manager closes the popup.
     */
    private void searchContacts(String filter) {
        if (TextUtils.isEmpty(filter)) {
            filteredItems.clear();
            filteredItems.addAll(allItems);
            return;
        }

        filteredItems.clear();

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            dismiss();
            return;
        }

        SearchMgr searchMgr = PTApp.getInstance().getSearchMgr();
        if (searchMgr == null) {
            dismiss();
            return;
        }

        ZoomBuddy buddy = zoomMessenger.getMyself();
        String myNotesL10N = "";
        if (buddy != null) {
            IMAddrBookItem myselfItem = IMAddrBookItem.fromZoomBuddy(buddy);
            if (myselfItem != null && context != null) {
                myNotesL10N = context.getString(R.string.zm_mm_msg_my_notes_65147, myselfItem.getScreenName());
            }
        }

        // Asks for channels only, without buddy or member matching, with at most 500 results. The
        // localized my-notes label is passed with the current user's screen name.
        IMProtos.LocalSearchContactFilter contactFilter = IMProtos.LocalSearchContactFilter.newBuilder()
                .setKeyWord(filter)
                .setMaxCount(MAX_SEARCH_COUNT)
                .setNeedSearchBuddy(false)
                .setNeedSearchChannel(true)
                .setMyNoteL10N(myNotesL10N)
                .setNeedMatchChannelMember(false)
                .build();

        // results arrive later in onSearchResult
        String searchKey = searchMgr.localSearchContact(contactFilter);
        // The key-to-keyword pair lets onSearchResult ignore answers for keywords the user has
        // since changed. A search that returns no key is never tracked.
        if (!ZmStringUtils.isEmptyOrNull(searchKey)) {
            pendingSearches.put(searchKey, filter);
        }
    }

    /**
     * In channel mode, drops the channel with this id from allItems and from the current matches
     * and redraws. Unknown ids and empty ids change nothing.
     */
    public void removeGroup(String groupId) {
        if (this.commandType != TYPE_GROUP) {
            return;
        }
        if (ZmStringUtils.isEmptyOrNull(groupId)) {
            return;
        }
        if (allItems.isEmpty()) {
            return;
        }
        boolean found = false;
        for (int i = 0; i < allItems.size(); i++) {
            Object obj = allItems.get(i);
            if (obj instanceof MMZoomGroup) {
                MMZoomGroup oldGroup = (MMZoomGroup) obj;
                if (ZmStringUtils.isSameString(groupId, oldGroup.getGroupId())) {
                    found = true;
                    allItems.remove(i);
                    break;
                }
            }
        }
        if (!found || adapter == null) {
            return;
        }
        for (int i = 0; i < filteredItems.size(); i++) {
            Object obj = filteredItems.get(i);
            if (obj instanceof MMZoomGroup) {
                MMZoomGroup oldGroup = (MMZoomGroup) obj;
                if (ZmStringUtils.isSameString(groupId, oldGroup.getGroupId())) {
                    filteredItems.remove(i);
                    break;
                }
            }
        }
        displayItems.clear();
        displayItems.addAll(filteredItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the matches with the emoji helper's results for the keyword. Callers only pass
     * keywords of two or more characters.
     */
    private void searchEmojis(String filter) {
        if (TextUtils.isEmpty(filter)) {
            filteredItems.clear();
            return;
        }
        filteredItems.clear();
        List<CommonEmoji> tmp = EmojiManager.getInstance().getCommonEmojiHelper().searchCommonEmojiByKey(filter);
        if (!ZmCollectionsUtils.isListEmpty(tmp)) {
            filteredItems.addAll(tmp);
        }
    }

    /**
     * Returns true when the selection falls after a background-colored span's start and no later
     * than its end. Inside the span (not at its end) the cursor jumps to the start when moving
     * left, else to the end. Example: span 5–10, old cursor 9 and new 8 gives a jump to 5.
     */
    private boolean checkSpanAtCursor(EditText editText, int selectionIndex) {
        if (editText == null) {
            return false;
        }
        Editable editable = editText.getText();
        if (editable == null) {
            return false;
        }
        BackgroundColorSpan[] spans = editable.getSpans(0, editable.length(), BackgroundColorSpan.class);
        if (spans == null || spans.length <= 0) {
            return false;
        }
        for (BackgroundColorSpan span : spans) {
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            ZMLog.d(TAG, "span: start: %1$d, end: %2$d ", spanStart, spanEnd);
            if (spanStart < selectionIndex && selectionIndex <= spanEnd) {
                if (selectionIndex != spanEnd) {
                    if (selectionIndex < this.cursorIndex) {
                        editText.setSelection(spanStart);
                    } else {
                        editText.setSelection(spanEnd);
                    }
                    return true;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Posts showAtAnchor to the anchor's queue, so placement runs after the current call and uses
     * the height just set by updateHeight.
     */
    public void reposition() {
        if (anchorView != null && context != null) {
            anchorView.post(new Runnable() {
                @Override
                public void run() {
                    showAtAnchor();
                }
            });
        }
    }

    /**
     * Dispatches on popup type. Channel mode searches asynchronously, and emoji mode needs at
     * least two characters: ":s" yields "s", clears the matches, and setFilter then dismisses.
     */
    private void applyFilter(String filter) {
        if (commandType == TYPE_CONTACT) {
            filterContacts(filter);
        } else if (commandType == TYPE_GROUP) {
            searchContacts(filter);
        } else if (commandType == TYPE_EMOJI) {
            if (!ZmStringUtils.isEmptyOrNull(filter) && filter.length() > 1) {
                searchEmojis(filter);
            } else {
                filteredItems.clear();
            }
        } else {
            filterRobotCommands(filter);
        }
    }

    /**
     * Contacts loaded with an empty filter, for the constructor's initial list.
     */
    private List<IMAddrBookItem> loadContacts() {
        return queryContacts("");
    }

    /**
     * Inserts the everyone row at index 0 of the given list. When a filter is set, the row is
     * added only if the lowercased label starts with it, so "ev" keeps a label beginning "Every"
     * while "x" drops it.
     */
    private void addEveryoneItem(List<Object> tmpList) {
        // With a filter, the everyone row is added only when its label starts with the filter.
        // The filter is lowercased, so the label is compared lowercased too.
        if (!ZmStringUtils.isEmptyOrNull(this.filter)) {
            if (everyoneText == null
                    || !everyoneText.toLowerCase(ZmLocaleUtils.getLocalDefault()).startsWith(this.filter)) {
                return;
            }
        }

        IMAddrBookItem everyoneItem = new IMAddrBookItem();
        everyoneItem.setJid(EVERYONE_JID);
        everyoneItem.setScreenName(context.getString(R.string.zm_lbl_select_everyone));
        tmpList.add(0, everyoneItem);
    }

    /**
     * Reruns the member query with the keyword, instead of narrowing allItems, and then re-adds
     * the everyone row if it matches.
     */
    private void filterContacts(String filter) {
        if (allItems.isEmpty()) {
            return;
        }

        if (ZmStringUtils.isEmptyOrNull(filter)) {
            filteredItems.clear();
            filteredItems.addAll(allItems);
            return;
        }

        filteredItems.clear();
        filteredItems.addAll(queryContacts(filter));

        // add @everyone
        addEveryoneItem(filteredItems);
    }

    /**
     * Finishes a channel search. The result is applied only when its key is pending and its
     * keyword equals the current filter, and the key is removed in both of those cases. Matching
     * rooms and broadcast channels, other than the current session, replace the list, and no ids
     * close the popup.
     */
    public void onSearchResult(String searchKey, List<String> itemIds) {
        if (ZmStringUtils.isEmptyOrNull(searchKey)) {
            return;
        }
        String searchReq = pendingSearches.get(searchKey);
        if (ZmStringUtils.isEmptyOrNull(searchReq)) {
            return;
        }
        // Example: a search for "de" answered after the user typed "dev" is discarded, so the
        // answer for "dev" is the one shown.
        if (!ZmStringUtils.isSameString(searchReq, this.filter)) {
            pendingSearches.remove(searchKey);
            return;
        }
        pendingSearches.remove(searchKey);

        filteredItems.clear();
        if (ZmCollectionsUtils.isListEmpty(itemIds)) {
            dismiss();
            return;
        }

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            dismiss();
            return;
        }

        // Ids are sorted on a copy of the list, and an empty sorted result also closes the popup.
        List<String> sortedGroups = ZMSortUtil.sortContactSearchResult(new ArrayList<>(itemIds));
        if (ZmCollectionsUtils.isListEmpty(sortedGroups)) {
            dismiss();
            return;
        }

        for (int i = 0; i < sortedGroups.size(); i++) {
            ZoomGroup group = zoomMessenger.getGroupById(sortedGroups.get(i));
            // Ids that resolve to no group, or to a group that is neither a room nor a broadcast,
            // are skipped.
            if (group == null || (group.isRoom() || group.isBroadcast()) == false) {
                continue;
            }
            if (TextUtils.equals(group.getGroupID(), sessionId)) {
                continue;
            }

            filteredItems.add(MMZoomGroup.initWithZoomGroup(group));
        }

        // Without an adapter, because the popup was created with no recent channels, the matches
        // are kept but never shown.
        if (this.adapter != null) {
            displayItems.clear();
            displayItems.addAll(filteredItems);
            adapter.notifyDataSetChanged();
            updateHeight();
            reposition();
        }
    }

    /**
     * Lists recent and starred group rooms other than this session and the user's own session.
     * Each is built as a session item first, for its title and channel ordering, then turned back
     * into a channel item.
     */
    private List<MMZoomGroup> loadRecentRooms() {
        List<MMZoomGroup> tmp = new ArrayList<>();

        if (context == null) {
            return tmp;
        }

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return tmp;
        }

        // A set merges sessions that are both recent and starred. It loses their order, which the
        // channel comparator restores.
        Set<String> sessionIds = new HashSet<>();
        List<String> recents = zoomMessenger.lastOpenedSessionGetAll();
        if (!ZmCollectionsUtils.isListEmpty(recents)) {
            sessionIds.addAll(recents);
        }
        List<String> stars = zoomMessenger.starSessionGetAll();
        if (!ZmCollectionsUtils.isListEmpty(stars)) {
            sessionIds.addAll(stars);
        }
        String myselfSessionId = null;
        ZoomBuddy buddy = zoomMessenger.getMyself();
        if (buddy != null) {
            myselfSessionId = buddy.getJid();
        }
        List<ChatSessionItem> restList = new ArrayList<>();
        for (String recentId : sessionIds) {
            ZoomChatSession sessionItem = zoomMessenger.getSessionById(recentId);
            // basic check
            if (sessionItem == null || ZmStringUtils.isEmptyOrNull(sessionItem.getSessionId())) {
                continue;
            }
            // only group sessions
            if (!sessionItem.isGroup()) {
                continue;
            }
            // skip the current session
            if (ZmStringUtils.isSameStringForNotAllowNull(sessionItem.getSessionId(), sessionId)) {
                continue;
            }
            // myself
            if (ZmStringUtils.isSameStringForNotAllowNull(sessionItem.getSessionId(), myselfSessionId)) {
                continue;
            }
            // Only sessions whose group is a room and whose session item has a non-empty title are
            // kept.
            ZoomGroup group = zoomMessenger.getGroupById(sessionItem.getSessionId());
            if (group != null && group.isRoom()) {
                ChatSessionItem item = ChatSessionItem.fromSession(sessionItem, zoomMessenger,
                        context);
                if (item != null && !ZmStringUtils.isEmptyOrNull(item.getTitle())) {
                    restList.add(item);
                }
            }
        }
        // sort the channels
        if (restList.size() > 1) {
            Collections.sort(restList, new MMChatsListAdapter.ChannelSortComparator());
        }
        // save group to list
        for (int i = 0; i < restList.size(); i++) {
            ChatSessionItem item = restList.get(i);
            if (item != null && !ZmStringUtils.isEmptyOrNull(item.getSessionId())) {
                ZoomGroup group = zoomMessenger.getGroupById(item.getSessionId());
                if (group != null) {
                    tmp.add(MMZoomGroup.initWithZoomGroup(group));
                }
            }
        }
        return tmp;
    }

    /**
     * Returns group members matching the filter, sorted by name for the default locale. Outside a
     * group session, or without a session id, the result is always empty.
     */
    private List<IMAddrBookItem> queryContacts(String filter) {
        List<IMAddrBookItem> result = new ArrayList<>();
        String zoomPhoneNumber = null;
        // When a phone number is registered, the address book cache is loaded if needed and the
        // verified number is read. A member whose phone equals it is skipped below.
        if (PTApp.getInstance().isPhoneNumberRegistered()) {
            ABContactsCache cache = ABContactsCache.getInstance();
            if (!cache.isCached()) {
                cache.reloadAllContacts();
            }
            ABContactsHelper tmp = PTApp.getInstance().getABContactsHelper();
            if (tmp != null) {
                zoomPhoneNumber = tmp.getVerifiedPhoneNumber();
            }

        }
        if (context == null) {
            return result;
        }

        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null) {
            return result;
        }
        ZoomBuddy myselfBuddy = messenger.getMyself();
        if (myselfBuddy == null) {
            return result;
        }
        if (isGroupSession && !ZmStringUtils.isEmptyOrNull(sessionId)) {
            ZoomGroup group = messenger.getGroupById(sessionId);
            if (group == null) {
                return result;
            }
            String myJid = myselfBuddy.getJid();
            // Members matching the filter are fetched with a limit of 500.
            List<String> members = group.getGroupMembersByFilter(filter, 500);
            if (members == null || members.size() == 0) {
                return result;
            }
            for (int i = 0; i < members.size(); i++) {
                ZoomBuddy buddy = messenger.getBuddyWithJID(members.get(i));
                if (buddy == null || buddy.getJid() == null) {
                    ZMLog.e(TAG, "load group Buddies, returns null. index=%d", i);
                    continue;
                }
                // The current user, room buddies and room devices, robots, audit robots and
                // buddies whose account status is 1 are not offered. A member is listed only if
                // the buddy sync instance has an item with a jid for it.
                if (ZmStringUtils.isSameString(buddy.getJid(), myJid)
                        || buddy.isZoomRoom()
                        || buddy.getIsRoomDevice()
                        || buddy.isRobot()
                        || buddy.isAuditRobot()
                        || buddy.getAccountStatus() == 1) {
                    continue;
                }
                IMAddrBookItem addrBookItem = ZMBuddySyncInstance.getInsatance().getBuddyByJid(buddy.getJid());
                if (addrBookItem != null && addrBookItem.getJid() != null) {
                    if (!ZmStringUtils.isEmptyOrNull(zoomPhoneNumber)
                            && zoomPhoneNumber.equals(addrBookItem.getBuddyPhoneNumber())) {
                        continue;
                    }
                    result.add(addrBookItem);
                }
            }
        }
        if (result.size() == 0) {
            return result;
        }
        if (result.size() > 1) {
            Collections.sort(result, new AddrBookItemComparator(ZmLocaleUtils.getLocalDefault()));
        }
        return result;
    }

    /**
     * Builds rows for one popup type. Contact rows come from the address book item's own view, and
     * the everyone, channel, emoji and command rows inflate their layouts. Row content reads the
     * popup's current filter for highlighting.
     */
    private class CommandAdapter extends BaseAdapter {
        private List<Object> items = new ArrayList<>();
        private static final int TYPE_COUNT = 5;
        private static final String EVERYONE_TAG = "everyone_item";
        private static final String GROUP_TAG = "group_item";
        private static final String EMOJI_TAG = "emoji_item";
        private static final int TYPE_CONTACT = 0;
        private static final int TYPE_EVERYONE = 1;
        private static final int TYPE_GENERIC = 2;
        private static final int TYPE_COMMAND = 3;
        private static final int TYPE_LAST_USED = 4;
        private Context context;
        private int mode = TYPE_COMMAND;
        private boolean headerShown;

        public CommandAdapter(Context context, List<Object> items, int mode) {
            // The popup passes its displayItems list here, so refreshes in the popup reach this
            // adapter through the shared reference.
            this.items = items;
            this.context = context;
            this.mode = mode;
        }

        public void setItems(List<Object> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (position >= 0 && position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            // In command mode, type-4 items use the regular command layout and every other item
            // the last-used layout. In contact mode, position 0 holding EVERYONE_JID uses the
            // everyone layout. getViewTypeCount returns 5, covering these values 0 to 4 for
            // ListView recycling.
            if (mode == SlashCommandPopup.TYPE_COMMAND) {
                CommandItem item = (CommandItem) getItem(position);
                if (item != null && item.type == 4) {
                    return TYPE_COMMAND;
                }
                return TYPE_LAST_USED;
            } else if (mode == SlashCommandPopup.TYPE_CONTACT) {
                if (position == 0) {
                    IMAddrBookItem item = (IMAddrBookItem) getItem(position);
                    if (item != null && ZmStringUtils.isSameStringForNotAllowNull(item.getJid(), EVERYONE_JID)) {
                        return TYPE_EVERYONE;
                    }
                }
                return TYPE_CONTACT;
            }

            return TYPE_GENERIC;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < 0 || position > getCount()) {
                return new View(context);
            }
            View view = null;
            // A row builder returning null, for a missing item, is replaced by an empty View so
            // the list never receives null.
            if (mode == SlashCommandPopup.TYPE_CONTACT) {
                view = createContactView(position, convertView, parent);
            } else if (mode == TYPE_GROUP) {
                view = createGroupView(position, convertView, parent);
            } else if (mode == TYPE_EMOJI) {
                view = createEmojiView(position, convertView, parent);
            } else {
                view = createCommandView(position, convertView, parent);
            }
            if (view == null) {
                view = new View(context);
            }
            return view;
        }

        private View createContactView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == TYPE_EVERYONE) {
                return createEveryoneView(position, convertView, parent);
            }
            IMAddrBookItem item = (IMAddrBookItem) getItem(position);
            if (item == null) {
                return null;
            }

            // The item binds itself into the recycled view. A non-empty signature is added, and
            // the content description announces the row as a selectable tab.
            IMAddrBookItemView view = item.getView(context, convertView, false, false);

            if (view != null) {
                if (!TextUtils.isEmpty(item.getSignature())) {
                    view.setSignature(item.getSignature());
                }

                view.setContentDescription(context.getString(R.string.zm_description_tab_selected,
                        view.getDescription()));
            }
            return view;
        }

        private View createEveryoneView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only if its tag shows it was built as an everyone row.
            // Otherwise a new layout is inflated and tagged.
            if (convertView == null || !EVERYONE_TAG.equals(convertView.getTag())) {
                convertView = View.inflate(context, R.layout.zm_contacts_group_item, null);
                convertView.setTag(EVERYONE_TAG);
            }
            AvatarView avatarView = (AvatarView) convertView.findViewById(R.id.avatarView);
            TextView txtGroupName = (TextView) convertView.findViewById(R.id.txtGroupName);
            TextView txtSummary = (TextView) convertView.findViewById(R.id.txtGroupdes);
            convertView.findViewById(R.id.txtMemberNo).setVisibility(View.GONE);
            convertView.findViewById(R.id.check).setVisibility(View.GONE);
            avatarView.setAvatar(new AvatarView.AvatarParamsBuilder().setResource(R.drawable.zm_ic_avatar_at_all, null));
            txtGroupName.setText(context.getString(R.string.zm_lbl_select_everyone_127953));
            txtSummary.setText(context.getString(R.string.zm_mm_msg_at_all_desc_127952));
            txtSummary.setVisibility(View.VISIBLE);

            String mDescription = txtGroupName.getText().toString()
                    + txtSummary.getText().toString();

            convertView.setContentDescription(context.getString(R.string.zm_description_tab_selected, mDescription));

            return convertView;
        }

        private View createGroupView(int position, View convertView, ViewGroup parent) {
            MMZoomGroup item = (MMZoomGroup) getItem(position);
            if (item == null) {
                return null;
            }
            if (convertView == null || !GROUP_TAG.equals(convertView.getTag())) {
                convertView = View.inflate(context, R.layout.zm_contacts_group_item, null);
                convertView.setTag(GROUP_TAG);
            }
            AvatarView avatarView = (AvatarView) convertView.findViewById(R.id.avatarView);
            TextView txtGroupName = (TextView) convertView.findViewById(R.id.txtGroupName);
            TextView txtSummary = (TextView) convertView.findViewById(R.id.txtGroupdes);
            ImageView e2eFlag = (ImageView) convertView.findViewById(R.id.imgE2EFlag);
            CheckedTextView check = (CheckedTextView) convertView.findViewById(R.id.check);
            check.setVisibility(View.GONE);
            e2eFlag.setVisibility(item.isE2E() ? View.VISIBLE : View.GONE);
            // Rooms get a public or private room avatar, and other groups the group avatar. The
            // E2E flag follows the item.
            if (item.isRoom()) {
                if (item.isPublic()) {
                    avatarView.setAvatar(new AvatarView.AvatarParamsBuilder().setResource(R.drawable.zm_ic_avatar_room,
                            null));
                } else {
                    avatarView.setAvatar(new AvatarView.AvatarParamsBuilder().setResource(R.drawable.zm_ic_avatar_private_room,
                            null));
                }
            } else {
                avatarView.setAvatar(new AvatarView.AvatarParamsBuilder().setResource(R.drawable.zm_ic_avatar_group,
                        null));
            }
            String groupName = item.getGroupName();
            if (ZmStringUtils.isEmptyOrNull(filter) || TextUtils.isEmpty(groupName)) {
                txtGroupName.setText(groupName);
            } else {
                // The first case-insensitive match of the filter is drawn bold in the action
                // color. Example: "Dev Team" with filter "team" gives index 4 and end 8.
                int index = groupName.toLowerCase().indexOf(filter.toLowerCase());
                int end = index + filter.length();
                if (index >= 0 && end <= groupName.length()) {
                    ForegroundColorSpan c = new ForegroundColorSpan(ContextCompat.getColor(SlashCommandPopup.this.context,
                            R.color.zm_v2_txt_action));
                    StyleSpan s = new StyleSpan(android.graphics.Typeface.BOLD);
                    SpannableStringBuilder spannable = new SpannableStringBuilder(groupName);
                    spannable.setSpan(c, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(s, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txtGroupName.setText(spannable);
                } else {
                    txtGroupName.setText(groupName);
                }
            }
            txtSummary.setVisibility(View.GONE);

            String mDescription = context.getResources().getString(R.string.zm_accessibility_group_pre_77383, txtGroupName.getText().toString());

            convertView.setContentDescription(context.getString(R.string.zm_description_tab_selected, mDescription));
            return convertView;
        }

        private View createEmojiView(int position, View convertView, ViewGroup parent) {
            CommonEmoji item = (CommonEmoji) getItem(position);
            if (convertView == null || !EMOJI_TAG.equals(convertView.getTag())) {
                convertView = View.inflate(context, R.layout.zm_contacts_emoji_item, null);
                convertView.setTag(EMOJI_TAG);
            }
            EmojiTextView emojiTextView = (EmojiTextView) convertView.findViewById(R.id.emojiTextView);
            TextView commandView = (TextView) convertView.findViewById(R.id.shortcut);
            if (item != null) {
                emojiTextView.setText(item.getOutput());
                emojiTextView.setContentDescription(ZmStringUtils.safeString(item.getShortName()));
                String shortName = item.getShortName();
                if (ZmStringUtils.isEmptyOrNull(shortName)) {
                    commandView.setText(shortName);
                } else if (ZmStringUtils.isEmptyOrNull(filter)) {
                    commandView.setText(shortName);
                } else {
                    // Unlike channel rows, this match is case-sensitive. Example: short name
                    // ":smile:" with filter "smi" highlights characters 1 to 4.
                    int index = shortName.indexOf(filter);
                    int end = index + filter.length();
                    if (index >= 0 && end <= shortName.length()) {
                        ForegroundColorSpan c = new ForegroundColorSpan(ContextCompat.getColor(SlashCommandPopup.this.context, R.color.zm_v2_txt_action));
                        StyleSpan s = new StyleSpan(android.graphics.Typeface.BOLD);
                        SpannableStringBuilder spannable = new SpannableStringBuilder(item.getShortName());
                        spannable.setSpan(c, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(s, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        commandView.setText(spannable);
                    } else {
                        commandView.setText(shortName);
                    }
                }

            }
            return convertView;
        }


        /**
         * Builds a robot command row; the owner header is shown only when the owner changes.
         */
        private View createCommandView(int position, View convertView, ViewGroup parent) {
            // Regular rows show an owner header (avatar and name) only where the owner's screen
            // name differs from the row above. Last-used rows show the prefix and the command name
            // with that prefix removed.
            int type = getItemViewType(position);
            View view = convertView;
            // A recycled view is reused as is. ListView supplies it per view type, so its layout
            // matches, while measureListHeight passes null and always inflates.
            if (view == null) {
                if (type == TYPE_COMMAND) {
                    view = LayoutInflater.from(context).inflate(R.layout.zm_mm_slash_command_item, parent, false);
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.zm_mm_slash_command_last_item, parent, false);
                }
            }
            CommandItem data = (CommandItem) getItem(position);
            if (data == null) {
                return null;
            }
            StringBuilder builder = new StringBuilder();
            if (type == TYPE_COMMAND) {
                View topBlank = view.findViewById(R.id.slash_command_item_top_blank);
                AvatarView avatarView = (AvatarView) view.findViewById(R.id.slash_command_item_owner_avatar);
                LinearLayout ownerLinearLayout = (LinearLayout) view.findViewById(R.id.slash_command_item_owner_linear);
                TextView owerTextView = (TextView) view.findViewById(R.id.slash_command_item_owner);
                TextView robotPrefix = (TextView) view.findViewById(R.id.slash_command_item_command_prefix);
                TextView robotCommand = (TextView) view.findViewById(R.id.slash_command_item_command);
                TextView robotDec = (TextView) view.findViewById(R.id.slash_command_item_dec);

                avatarView.setBorderColor(ContextCompat.getColor(context, R.color.zm_mm_slash_popup_avatar_border_color));
                avatarView.setBorderSize(ZmUIUtils.dip2px(context, 0.5f));
                // Position 0 always shows the header and sets headerShown. Row 1 shows its own
                // header when headerShown is false, for example after a last-used row at 0;
                // otherwise rows clear the flag and compare owner names with the row above.
                if (position == 0) {
                    topBlank.setVisibility(View.GONE);
                    ownerLinearLayout.setVisibility(View.VISIBLE);
                    owerTextView.setText(data.getScreenName());
                    loadAvatar(avatarView, data.getJid2());
                    builder.append(avatarView.getContentDescription());
                    builder.append(owerTextView.getText().toString());
                    headerShown = true;
                } else if (position >= 1) {
                    if (position == 1 && !headerShown) {
                        topBlank.setVisibility(View.GONE);
                        ownerLinearLayout.setVisibility(View.VISIBLE);
                        owerTextView.setText(data.getScreenName());
                        loadAvatar(avatarView, data.getJid2());
                        builder.append(avatarView.getContentDescription());
                        builder.append(owerTextView.getText().toString());
                    } else {
                        if (headerShown) {
                            headerShown = false;
                        }
                        CommandItem preData = (CommandItem) getItem(position - 1);
                        if (data.getScreenName().equals(preData.getScreenName())) {
                            ownerLinearLayout.setVisibility(View.GONE);
                            topBlank.setVisibility(View.GONE);
                        } else {
                            ownerLinearLayout.setVisibility(View.VISIBLE);
                            owerTextView.setText(data.getScreenName());
                            topBlank.setVisibility(View.VISIBLE);
                            loadAvatar(avatarView, data.getJid2());
                            builder.append(avatarView.getContentDescription());
                            builder.append(owerTextView.getText().toString());
                        }
                    }
                } else {
                    topBlank.setVisibility(View.GONE);
                    ownerLinearLayout.setVisibility(View.GONE);
                }
                // The content description gathers the shown avatar, owner, prefix, command and
                // short description for screen readers.
                robotPrefix.setText(data.getPrefix());
                builder.append(robotPrefix.getText().toString());
                if (data.getCommand2() != null) {
                    robotCommand.setText(data.getCommand2().getCommand());
                    builder.append(robotCommand.getText().toString());
                    if (TextUtils.isEmpty(data.getCommand2().getShortDescription())) {
                        robotDec.setVisibility(View.GONE);
                    } else {
                        robotDec.setVisibility(View.VISIBLE);
                        robotDec.setText(data.getCommand2().getShortDescription());
                        builder.append(robotDec.getText().toString());
                    }
                }

            } else {
                TextView prefix = (TextView) view.findViewById(R.id.slash_command_item_last_used_prefix);
                TextView commandName = (TextView) view.findViewById(R.id.slash_command_item_last_used);

                String cmdPrefix = data.getPrefix();
                prefix.setText(cmdPrefix);
                builder.append(cmdPrefix);


                String cmdName = data.getCommand2().getCommand();
                // A command equal to its prefix shows an empty name. Otherwise every occurrence of
                // the prefix is removed, without trimming.
                if (TextUtils.equals(cmdPrefix.trim(), cmdName.trim())) {
                    cmdName = "";
                } else if (cmdName.startsWith(cmdPrefix)) {
                    cmdName = cmdName.replace(cmdPrefix, "");
                }

                commandName.setText(cmdName);
                builder.append(cmdName);

            }
            view.setContentDescription(context.getString(R.string.zm_description_tab_selected, builder.toString()));
            return view;
        }

        /**
         * Loads the avatar for a jid through the messenger. An empty jid, a missing messenger or
         * an unknown buddy leaves the avatar unchanged.
         */
        private void loadAvatar(AvatarView avatarView, String jid) {
            if (avatarView == null || TextUtils.isEmpty(jid)) {
                return;
            }

            ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
            if (messenger == null) {
                return;
            }

            IMAddrBookItem item = IMAddrBookItem.fromZoomBuddy(messenger.getBuddyWithJID(jid));
            if (item != null) {
                avatarView.setAvatar(item.getAvatarParamsBuilder());
            }
        }
    }

    /**
     * One robot command paired with its owner's screen name, jid and command prefix. The type
     * marks it as regular (4) or last used (LAST_USED_COMMAND).
     */
    public static class CommandItem {
        private String screenName = "";
        private String jid = "";
        private String prefix;
        // 4: regular command, LAST_USED_COMMAND: last used command
        private int type = 4;

        private IMProtos.RobotCommand command;


        public CommandItem(IMAddrBookItem item, IMProtos.RobotCommand commandItem) {
            // Regular command rows use type 4.
            this(item, commandItem, 4);
        }

        public String getJid2() {
            return jid;
        }

        public String getScreenName() {
            return screenName;
        }

        public String getPrefix() {
            return prefix;
        }

        public int getType() {
            return type;
        }

        public CommandItem(IMAddrBookItem item, IMProtos.RobotCommand command, int type) {
            this.command = command;
            this.type = type;
            // With a null address book item, screenName and jid stay empty and prefix stays null.
            // filterRobotCommands then skips the item because its prefix is empty.
            boolean hasItem = item != null;
            if (hasItem) {
                this.screenName = item.getScreenName();
                this.jid = item.getJid();
                this.prefix = item.getRobotCmdPrefix();
            }
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public void setScreenName(String screenName) {
            this.screenName = screenName;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public void setType(int type) {
            this.type = type;
        }

        public IMProtos.RobotCommand getCommand2() {
            return command;
        }

        public void setCommand(IMProtos.RobotCommand command) {
            this.command = command;
        }
    }

}
