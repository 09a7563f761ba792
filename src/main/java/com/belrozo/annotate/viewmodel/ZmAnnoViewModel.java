/*
 * Holds one ZmMutableLiveData per ZmAnnoLiveDataType in an EnumMap, creating each on first
 * request. The typed getters and getLiveData therefore return the same instance for a type. The
 * annotation session posts events here and views observe them, often through ZmAnnoLiveDataMgr.
 */
package com.belrozo.annotate.viewmodel;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.belrozo.annotate.enums.AnnoToolType;
import com.belrozo.annotate.event.AsyncRespondDASUserListEvent;
import com.belrozo.annotate.event.AsyncRespondShareLinkEvent;
import com.belrozo.annotate.event.AsyncRespondUserAvatarEvent;
import com.belrozo.annotate.event.LineEvent;
import com.belrozo.annotate.event.MultiEvent;
import com.belrozo.annotate.event.NoteEvent;
import com.belrozo.annotate.event.ScribbleEvent;
import com.belrozo.annotate.event.ShapeEvent;
import com.belrozo.annotate.event.TextEvent;

import java.util.EnumMap;

import us.zoom.core.lifecycle.ZmMutableLiveData;

/**
 * The whiteboard's events for its views: one live data per ZmAnnoLiveDataType, the same instance whether reached
 * by its getter or by its type.
 */
public class ZmAnnoViewModel extends ViewModel {
    /**
     * There is at most one entry per enum constant, and entries are never removed while the model
     * lives.
     */
    @NonNull
    private final EnumMap<ZmAnnoLiveDataType, ZmMutableLiveData<?>> liveDatas = new EnumMap<>(ZmAnnoLiveDataType.class);

    /** The live data of this type, created on first use. */
    @NonNull
    public ZmMutableLiveData<?> getLiveData(@NonNull ZmAnnoLiveDataType type) {
        // The live data is created lazily, so observing a type before anything is posted still
        // yields the instance that a later post will use.
        ZmMutableLiveData<?> liveData = liveDatas.get(type);
        if (liveData == null) {
            liveData = new ZmMutableLiveData<>();
            liveDatas.put(type, liveData);
        }
        return liveData;
    }

    /**
     * The cast is unchecked. Each typed getter's declared element type is a promise, not something
     * the map enforces. If one type's live data is posted a value of the wrong class, its
     * observers throw a ClassCastException when they read the value.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    private <T> ZmMutableLiveData<T> get(@NonNull ZmAnnoLiveDataType type) {
        return (ZmMutableLiveData<T>) getLiveData(type);
    }

    @NonNull
    public ZmMutableLiveData<Void> getAnnoNewHideAllMenuBar() {
        // The Void live data act as signals: a post carries no value, and only the notification
        // matters.
        return get(ZmAnnoLiveDataType.AnnoNewHideAllMenuBar);
    }

    @NonNull
    public ZmMutableLiveData<Void> getAnnoNewCurrentUserUpdate() {
        return get(ZmAnnoLiveDataType.AnnoNewCurrentUserUpdate);
    }

    @NonNull
    public ZmMutableLiveData<Void> getAnnoNewExportDone() {
        return get(ZmAnnoLiveDataType.AnnoNewExportDone);
    }

    @NonNull
    public ZmMutableLiveData<Void> getAnnoNewLoadBegin() {
        return get(ZmAnnoLiveDataType.AnnoNewLoadBegin);
    }

    @NonNull
    public ZmMutableLiveData<Void> getAnnoNewUpdatePageList() {
        return get(ZmAnnoLiveDataType.AnnoNewUpdatePageList);
    }

    @NonNull
    public ZmMutableLiveData<Pair<Integer, Integer>> getAnnoNewOnResponseChangeDASUserRole() {
        // These live data carry two ints per response. The meaning of each int is set by the code
        // that posts them.
        return get(ZmAnnoLiveDataType.AnnoNewOnResponseChangeDASUserRole);
    }

    @NonNull
    public ZmMutableLiveData<Pair<Integer, Integer>> getAnnoNewOnResponseSharing() {
        return get(ZmAnnoLiveDataType.AnnoNewOnResponseSharing);
    }

    @NonNull
    public ZmMutableLiveData<Pair<Integer, Integer>> getAnnoNewOnResponseUserRemove() {
        return get(ZmAnnoLiveDataType.AnnoNewOnResponseUserRemove);
    }

    @NonNull
    public ZmMutableLiveData<AsyncRespondDASUserListEvent> getAnnoNewOnResponseDASUserList() {
        // The asynchronous-response live data carry whole event objects such as
        // AsyncRespondUserAvatarEvent, which hold the request id and result code.
        return get(ZmAnnoLiveDataType.AnnoNewOnResponseDASUserList);
    }

    @NonNull
    public ZmMutableLiveData<AsyncRespondShareLinkEvent> getAnnoNewOnResponseSharingLink() {
        return get(ZmAnnoLiveDataType.AnnoNewOnResponseSharingLink);
    }

    @NonNull
    public ZmMutableLiveData<AsyncRespondUserAvatarEvent> getAnnoNewOnResponseUserAvatar() {
        return get(ZmAnnoLiveDataType.AnnoNewOnResponseUserAvatar);
    }

    @NonNull
    public ZmMutableLiveData<Boolean> getAnnoNewShowHideScale() {
        // The show and hide live data carry a Boolean for the visibility wanted.
        return get(ZmAnnoLiveDataType.AnnoNewShowHideScale);
    }

    @NonNull
    public ZmMutableLiveData<Boolean> getAnnoNewShowHideTitleMenu() {
        return get(ZmAnnoLiveDataType.AnnoNewShowHideTitleMenu);
    }

    @NonNull
    public ZmMutableLiveData<Boolean> getAnnoNewShowHideToolMenu() {
        return get(ZmAnnoLiveDataType.AnnoNewShowHideToolMenu);
    }

    @NonNull
    public ZmMutableLiveData<Integer> getAnnoNewLoadEnd() {
        // These live data carry a single int each: a load result, a colour, a width, a scale or a
        // user reference, as the type name says.
        return get(ZmAnnoLiveDataType.AnnoNewLoadEnd);
    }

    @NonNull
    public ZmMutableLiveData<Integer> getAnnoNewUpdateColor() {
        return get(ZmAnnoLiveDataType.AnnoNewUpdateColor);
    }

    @NonNull
    public ZmMutableLiveData<Integer> getAnnoNewUpdateCurrentToolWidth() {
        return get(ZmAnnoLiveDataType.AnnoNewUpdateCurrentToolWidth);
    }

    @NonNull
    public ZmMutableLiveData<Integer> getAnnoNewUpdatePenWidth() {
        return get(ZmAnnoLiveDataType.AnnoNewUpdatePenWidth);
    }

    @NonNull
    public ZmMutableLiveData<Integer> getAnnoNewUpdateScaleFactor() {
        return get(ZmAnnoLiveDataType.AnnoNewUpdateScaleFactor);
    }

    @NonNull
    public ZmMutableLiveData<Integer> getAnnoNewUserJoin() {
        return get(ZmAnnoLiveDataType.AnnoNewUserJoin);
    }

    @NonNull
    public ZmMutableLiveData<Integer> getAnnoNewUserLeft() {
        return get(ZmAnnoLiveDataType.AnnoNewUserLeft);
    }

    @NonNull
    public ZmMutableLiveData<Integer> getAnnoNewUserRoleChange() {
        return get(ZmAnnoLiveDataType.AnnoNewUserRoleChange);
    }

    @NonNull
    public ZmMutableLiveData<LineEvent> getAnnoNewShowMenuLine() {
        // The selection live data carry the immutable event snapshots from the event package, one
        // per kind of selected object, for the menu bars to mirror.
        return get(ZmAnnoLiveDataType.AnnoNewShowMenuLine);
    }

    @NonNull
    public ZmMutableLiveData<MultiEvent> getAnnoNewShowMenuMulti() {
        return get(ZmAnnoLiveDataType.AnnoNewShowMenuMulti);
    }

    @NonNull
    public ZmMutableLiveData<NoteEvent> getAnnoNewShowMenuNote() {
        return get(ZmAnnoLiveDataType.AnnoNewShowMenuNote);
    }

    @NonNull
    public ZmMutableLiveData<ScribbleEvent> getAnnoNewShowMenuScribble() {
        return get(ZmAnnoLiveDataType.AnnoNewShowMenuScribble);
    }

    @NonNull
    public ZmMutableLiveData<ShapeEvent> getAnnoNewShowMenuShape() {
        return get(ZmAnnoLiveDataType.AnnoNewShowMenuShape);
    }

    @NonNull
    public ZmMutableLiveData<TextEvent> getAnnoNewShowMenuText() {
        return get(ZmAnnoLiveDataType.AnnoNewShowMenuText);
    }

    @NonNull
    public ZmMutableLiveData<Long> getAnnoNewUpdateCurrentPage() {
        // The current page is a long, unlike the other numeric live data, which are ints.
        return get(ZmAnnoLiveDataType.AnnoNewUpdateCurrentPage);
    }

    @NonNull
    public ZmMutableLiveData<AnnoToolType> getAnnoNewUpdateCurrentTool() {
        // The current tool is sent as the enum itself, while DrawPopup and ShapeMenuBar work with
        // its ordinal.
        return get(ZmAnnoLiveDataType.AnnoNewUpdateCurrentTool);
    }

    @NonNull
    public ZmMutableLiveData<String> getAnnoNewUpdateTitle() {
        return get(ZmAnnoLiveDataType.AnnoNewUpdateTitle);
    }

    @NonNull
    public ZmMutableLiveData<Pair<Boolean, Boolean>> getAnnoNewUpdateUndoRedoStatus() {
        // Undo and redo availability arrive together as one pair, so an observer sees both flags
        // from the same update.
        return get(ZmAnnoLiveDataType.AnnoNewUpdateUndoRedoStatus);
    }
}
