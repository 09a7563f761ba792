/*
 * Keeps a participant action sheet shown in a RecyclerView in step with conference state.
 * setFilterParams and setEnabled hold which user the sheet describes, attachView holds the list
 * weakly, and attachObservers registers lifecycle-bound observers for UI events, per-user commands
 * and conference commands; release unregisters them. Every observer funnels into
 * refreshActionSheet, which rebuilds the items from the held parameters and hands them to the
 * adapter. Some observers refresh on any change; others refresh only when the change concerns the
 * filtered user or the local user.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.confapp.meeting.actionsheet.ZmBaseActionSheetAdapter;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataHolder;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.ui.UserUiEvent;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.proguard.ActionSheetItem;
import us.zoom.proguard.ChatMessage;
import us.zoom.proguard.ChatMessagesInfo;
import us.zoom.proguard.PlistActionHelper;
import us.zoom.proguard.UserStatusInfo;
import us.zoom.proguard.UsersStatusInfo;

public class PlistActionRecyclerViewHandler {
    private static final String TAG = "ZmPlistActionRecyclerViewHandler";
    /**
     * Passed through to PlistActionHelper; it is false until setEnabled is called, and
     * resetFilterParams leaves it unchanged.
     */
    private boolean enabled;
    /**
     * instType, userId and extraId start at 0, the same values resetFilterParams restores.
     */
    private long extraId = 0;
    private int instType = 0;
    private ConfLiveDataHolder liveData = new ConfLiveDataHolder();
    private WeakReference<RecyclerView> recyclerView;
    private long userId = 0;

    /**
     * All three groups are added to the one holder that release clears.
     */
    public void attachObservers(FragmentActivity fragmentActivity, LifecycleOwner lifecycleOwner) {
        bindUiObservers(fragmentActivity, lifecycleOwner);
        bindCmdObservers(fragmentActivity, lifecycleOwner);
        bindPrivilegeObservers(fragmentActivity, lifecycleOwner);
    }

    /**
     * Does nothing when no view is attached, the view has been collected or its adapter is not a
     * ZmBaseActionSheetAdapter. Items are rebuilt from the current parameters on every call, so a
     * refresh reflects whatever setFilterParams last stored.
     */
    private void refreshActionSheet() {
        WeakReference<RecyclerView> weakReference = this.recyclerView;
        if (weakReference != null) {
            RecyclerView view = weakReference.get();
            if (view != null) {
                RecyclerView.Adapter adapter = view.getAdapter();
                if (adapter instanceof ZmBaseActionSheetAdapter) {
                    ArrayList<ActionSheetItem> items = PlistActionHelper.getActionItems(this.instType, this.userId, this.extraId, this.enabled);
                    // An empty item list leaves the adapter's current data in place rather than
                    // clearing it.
                    if (items.size() != 0) {
                        ((ZmBaseActionSheetAdapter) adapter).setData(items);
                    }
                }
            }
        }
    }

    /**
     * Only the referent is cleared; observers stay registered, and later refreshes simply find no
     * view.
     */
    public void detachView() {
        ZMLog.d(TAG, "dettachView");
        WeakReference<RecyclerView> weakReference = this.recyclerView;
        if (weakReference != null) {
            weakReference.clear();
        }
    }

    /**
     * Clearing the previous reference first means only the newest view can still be refreshed.
     */
    public void attachView(RecyclerView view) {
        WeakReference<RecyclerView> weakReference = this.recyclerView;
        if (weakReference != null) {
            weakReference.clear();
        }
        this.recyclerView = new WeakReference<>(view);
        ZMLog.d(TAG, "attachView view=" + view);
    }

    /**
     * Filter parameters and the view reference are kept; only observers are removed.
     */
    public void release() {
        this.liveData.unregisterAll();
    }

    private void bindUiObservers(FragmentActivity fragmentActivity, LifecycleOwner lifecycleOwner) {
        HashMap<ZmConfLiveDataType, Observer> hashMap = new HashMap<>();
        hashMap.put(ZmConfLiveDataType.ON_IDP_VERIFY_RESULT, new Observer<Integer>() {
            @Override
            public void onChanged(Integer num) {
                // A null value is reported with the slot name and causes no refresh; any other
                // value refreshes.
                if (num == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_IDP_VERIFY_RESULT");
                } else {
                    PlistActionRecyclerViewHandler.this.refreshActionSheet();
                }
            }
        });
        hashMap.put(ZmConfLiveDataType.ON_USER_UI_EVENTS, new Observer<UserUiEvent>() {
            @Override
            public void onChanged(UserUiEvent userUiEvent) {
                if (userUiEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_USER_UI_EVENTS");
                } else if (userUiEvent.getEventType() == 2) {
                    PlistActionRecyclerViewHandler.this.onUsersChanged(userUiEvent.getInstType(), userUiEvent.getUserIds());
                }
            }
        });
        hashMap.put(ZmConfLiveDataType.CHAT_MESSAGES_RECEIVED, new Observer<ChatMessagesInfo>() {
            @Override
            public void onChanged(ChatMessagesInfo messagesInfo) {
                if (messagesInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CHAT_MESSAGES_RECEIVED");
                    return;
                }
                LinkedList<ChatMessage> messages = messagesInfo.getMessages();
                // Up to 100 messages are scanned for the filtered user as sender or receiver, and
                // the first match refreshes once and stops. For example, with 3 messages where the
                // second is sent by that user, there is one refresh and the third is not checked.
                // More than 100 messages skip the scan and refresh unconditionally.
                if (messages.size() <= 100) {
                    int messageInstType = messagesInfo.getInstType();
                    for (ChatMessage message : messages) {
                        if (MeetingUtil.isSameUser(messageInstType, message.getSenderId(), PlistActionRecyclerViewHandler.this.instType, PlistActionRecyclerViewHandler.this.userId) || MeetingUtil.isSameUser(messageInstType, message.getReceiverId(), PlistActionRecyclerViewHandler.this.instType, PlistActionRecyclerViewHandler.this.userId)) {
                            PlistActionRecyclerViewHandler.this.refreshActionSheet();
                            return;
                        }
                    }
                    return;
                }
                PlistActionRecyclerViewHandler.this.refreshActionSheet();
            }
        });
        this.liveData.addConfLiveDataObservers(fragmentActivity, lifecycleOwner, hashMap);
    }

    /**
     * Only stores the parameters; the sheet is not rebuilt until the next observed event.
     */
    public void setFilterParams(int instType, long userId, long extraId) {
        this.instType = instType;
        this.userId = userId;
        this.extraId = extraId;
    }

    public void resetFilterParams() {
        this.instType = 0;
        this.userId = 0;
        this.extraId = 0;
    }

    /**
     * Like the filter parameters, this takes effect only at the next refresh.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Refreshes at most once per batch. Up to 100 ids are scanned until one matches the filtered
     * user; an empty list or no match refreshes nothing, and 101 or more ids refresh without
     * scanning.
     */
    private void onUsersChanged(int instType, List<Long> userIds) {
        if (userIds.size() <= 100) {
            Iterator<Long> it = userIds.iterator();
            // The loop returns when ids run out and leaves only on a match, which falls through to
            // the refresh below.
            do {
                if (!it.hasNext()) {
                    return;
                }
            } while (!MeetingUtil.isSameUser(instType, it.next(), this.instType, this.userId));
            refreshActionSheet();
            return;
        }
        refreshActionSheet();
    }

    private void bindCmdObservers(FragmentActivity fragmentActivity, LifecycleOwner lifecycleOwner) {
        // Each observer casts the slot value to its declared type, so slots 5 and 10 must carry
        // UsersStatusInfo and the others UserStatusInfo.
        SparseArray<Observer> sparseArray = new SparseArray<>();
        // Slot 1 refreshes for any user, with no filter check.
        sparseArray.put(1, new Observer<UserStatusInfo>() {
            @Override
            public void onChanged(UserStatusInfo info) {
                if (info == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_HOST_CHANGED");
                } else {
                    PlistActionRecyclerViewHandler.this.refreshActionSheet();
                }
            }
        });
        // Slots 50, 51 and 27 refresh only when the change is about the local user, whatever user
        // the sheet describes.
        sparseArray.put(50, new Observer<UserStatusInfo>() {
            @Override
            public void onChanged(UserStatusInfo info) {
                if (info == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_ASSIGNCOHOST");
                } else if (MeetingUtil.isMyself(info.getInstType(), info.getUserId())) {
                    PlistActionRecyclerViewHandler.this.refreshActionSheet();
                }
            }
        });
        sparseArray.put(51, new Observer<UserStatusInfo>() {
            @Override
            public void onChanged(UserStatusInfo info) {
                if (info == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_REVOKECOHOST");
                } else if (MeetingUtil.isMyself(info.getInstType(), info.getUserId())) {
                    PlistActionRecyclerViewHandler.this.refreshActionSheet();
                }
            }
        });
        sparseArray.put(27, new Observer<UserStatusInfo>() {
            @Override
            public void onChanged(UserStatusInfo info) {
                if (info == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_BO_MODERATOR_CHANGED");
                } else if (MeetingUtil.isMyself(info.getInstType(), info.getUserId())) {
                    PlistActionRecyclerViewHandler.this.refreshActionSheet();
                }
            }
        });
        // Slots 96, 28, 41 and 42 refresh only when the change is about the filtered user.
        sparseArray.put(96, new Observer<UserStatusInfo>() {
            @Override
            public void onChanged(UserStatusInfo info) {
                if (info == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_IDP_IDENTITY_CHANGED");
                } else {
                    PlistActionRecyclerViewHandler.this.refreshIfMatched(info.getInstType(), info.getUserId());
                }
            }
        });
        sparseArray.put(28, new Observer<UserStatusInfo>() {
            @Override
            public void onChanged(UserStatusInfo info) {
                if (info == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CC_PRIVILEGE_CHANGED");
                } else {
                    PlistActionRecyclerViewHandler.this.refreshIfMatched(info.getInstType(), info.getUserId());
                }
            }
        });
        // Slots 5 and 10 carry id batches and share the 100-id threshold in onUsersChanged.
        sparseArray.put(5, new Observer<UsersStatusInfo>() {
            @Override
            public void onChanged(UsersStatusInfo info) {
                if (info == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_STATUS");
                } else {
                    PlistActionRecyclerViewHandler.this.onUsersChanged(info.getInstType(), info.getUserIds());
                }
            }
        });
        sparseArray.put(10, new Observer<UsersStatusInfo>() {
            @Override
            public void onChanged(UsersStatusInfo info) {
                if (info == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_AUDIO_STATUS");
                } else {
                    PlistActionRecyclerViewHandler.this.onUsersChanged(info.getInstType(), info.getUserIds());
                }
            }
        });
        sparseArray.put(41, new Observer<UserStatusInfo>() {
            @Override
            public void onChanged(UserStatusInfo info) {
                if (info == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_RAISE_HAND");
                } else {
                    PlistActionRecyclerViewHandler.this.refreshIfMatched(info.getInstType(), info.getUserId());
                }
            }
        });
        sparseArray.put(42, new Observer<UserStatusInfo>() {
            @Override
            public void onChanged(UserStatusInfo info) {
                if (info == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_LOWER_HAND");
                } else {
                    PlistActionRecyclerViewHandler.this.refreshIfMatched(info.getInstType(), info.getUserId());
                }
            }
        });
        this.liveData.addUserCmdObservers(fragmentActivity, lifecycleOwner, sparseArray);
    }

    private void refreshIfMatched(int instType, long userId) {
        if (MeetingUtil.isSameUser(instType, userId, this.instType, this.userId)) {
            refreshActionSheet();
        }
    }

    /**
     * Slots 158, 29 and 30 carry Booleans and refresh on either value, for any user.
     */
    private void bindPrivilegeObservers(FragmentActivity fragmentActivity, LifecycleOwner lifecycleOwner) {
        SparseArray<Observer> sparseArray = new SparseArray<>();
        sparseArray.put(158, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                if (bool == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_ALLOW_PARTICIPANT_RENAME_STATUS_CHANGED");
                } else {
                    PlistActionRecyclerViewHandler.this.refreshActionSheet();
                }
            }
        });
        sparseArray.put(29, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                if (bool == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_MEETING_CHAT_PRIVILEGE_STATUS_CHANGED");
                } else {
                    PlistActionRecyclerViewHandler.this.refreshActionSheet();
                }
            }
        });
        sparseArray.put(30, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                if (bool == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_MEETING_PANELIST_CHAT_PRIVILEGE_STATUS_CHANGED");
                } else {
                    PlistActionRecyclerViewHandler.this.refreshActionSheet();
                }
            }
        });
        // Registered with addConfCmdObservers, so these numbers address conference command slots,
        // not the user command slots above.
        this.liveData.addConfCmdObservers(fragmentActivity, lifecycleOwner, sparseArray);
    }
}
