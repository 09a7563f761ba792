/*
 * Relays callbacks from the annotation UI controller's event sink to the rest of the app. Most
 * methods look up the shared annotation view model through AnnoUtil, pick one live-data channel on
 * it, and post the callback's arguments there as a raw value, a Pair or an event object, so
 * observers of that channel can react. If either the view model or the channel is null, the
 * callback is dropped. Three methods bypass the view model and go through the ZmAnnotationMgr
 * singleton instead, and they are skipped when it is absent: onReady hands over the controller
 * handle, and page-list and page-status updates go to the cloud whiteboard page manager. The
 * listener itself keeps no state.
 */
package com.belrozo.annotate;

import android.util.Pair;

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
import com.belrozo.annotate.protos.AnnotationProtos;
import com.belrozo.annotate.viewmodel.ZmAnnoViewModel;

import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.core.lifecycle.ZmMutableLiveData;

/**
 * Implementation class of AnnoUIControllerEventSink's Listener
 */
public class AnnoUIControllerEventSinkListenerImpl implements AnnoUIControllerEventSink.IAnnoUIControllerEventSinkListener {

    /**
     * Log tag for this listener; onReady is the only method here that logs with it.
     */
    private static final String TAG = "AnnoUIControllerEventSink";

    /**
     * Signal-only callback: the hide-all channel is typed Void, so the posted value is always null
     * and observers act on the emission itself rather than on any payload.
     */
    @Override
    public void hideAllMenuBar() {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<Void> data = viewModel.getAnnoNewHideAllMenuBar();
            if (data != null) {
                data.setValue(null);
            }
        }
    }

    /**
     * Role and document id travel as one Pair, role first; for example, a call with role 3 and
     * docId 7 posts Pair(3, 7), so observers read first as the role and second as the docId.
     */
    @Override
    public void onAsyncRespondChangingDASUserRole(int role, int docId) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<Pair<Integer, Integer>> data = viewModel.getAnnoNewOnResponseChangeDASUserRole();
            if (data != null) {
                data.setValue(new Pair<>(role, docId));
            }
        }
    }

    /**
     * Builds one AsyncRespondDASUserListEvent from type, reqid and the user list, so observers
     * receive the whole response in a single update.
     */
    @Override
    public void onAsyncRespondDASUserList(int type, int reqid, List<AnnotationProtos.AnnoUserInfo> data, String token) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<AsyncRespondDASUserListEvent> liveData = viewModel.getAnnoNewOnResponseDASUserList();
            if (liveData != null) {
                liveData.setValue(new AsyncRespondDASUserListEvent(type, reqid, data));
            }
        }
    }


    /**
     * Posts Pair(userId, reqid); order matters because a Pair carries no field names, so observers
     * must treat first as the removed user and second as the request id.
     */
    @Override
    public void onAsyncRespondDASUserRemove(int userId, int reqid) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<Pair<Integer, Integer>> data = viewModel.getAnnoNewOnResponseUserRemove();
            if (data != null) {
                data.setValue(new Pair<>(userId, reqid));
            }
        }
    }


    /**
     * The share-link response is wrapped with its five arguments in call order: result code, type,
     * url, strexp and wbid.
     */
    @Override
    public void onAsyncRespondShareLink(int resultCode, int type, String url, int strexp, int wbid) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<AsyncRespondShareLinkEvent> data = viewModel.getAnnoNewOnResponseSharingLink();
            if (data != null) {
                data.setValue(new AsyncRespondShareLinkEvent(resultCode, type, url, strexp, wbid));
            }
        }
    }


    /**
     * Posts Pair(result, reqid) on the sharing channel; as with the other Pair channels, position
     * is the only thing telling the two ints apart.
     */
    @Override
    public void onAsyncRespondSharing(int result, int reqid) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<Pair<Integer, Integer>> data = viewModel.getAnnoNewOnResponseSharing();
            if (data != null) {
                data.setValue(new Pair<>(result, reqid));
            }
        }
    }


    /**
     * Result, user id, avatar path and photo URL go into one event, so a single observer update
     * delivers a complete avatar response.
     */
    @Override
    public void onAsyncRespondUserAvatar(int result, int userId, String avatarPath, String photoUrl) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<AsyncRespondUserAvatarEvent> data = viewModel.getAnnoNewOnResponseUserAvatar();
            if (data != null) {
                data.setValue(new AsyncRespondUserAvatarEvent(result, userId, avatarPath, photoUrl));
            }
        }
    }

    /**
     * Another Void signal: it tells observers of the current-user channel that something changed
     * but passes no user data.
     */
    @Override
    public void onCurrentUserUpdate() {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<Void> data = viewModel.getAnnoNewCurrentUserUpdate();
            if (data != null) {
                data.setValue(null);
            }
        }
    }

    /**
     * Void signal marking export completion; it carries nothing about the export result.
     */
    @Override
    public void onExportDone() {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<Void> data = viewModel.getAnnoNewExportDone();
            if (data != null) {
                data.setValue(null);
            }
        }
    }

    /**
     * Shares the Boolean scale channel with onShowScaleMenu: this method posts false and that one
     * posts true, so the channel holds only the latest visibility request.
     */
    @Override
    public void onHideScaleMenu() {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<Boolean> data = viewModel.getAnnoNewShowHideScale();
            if (data != null) {
                data.setValue(false);
            }
        }
    }

    /**
     * Posts false on the title-menu channel, the same channel onShowTitleMenu sets to true.
     */
    @Override
    public void onHideTitleMenu() {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<Boolean> data = viewModel.getAnnoNewShowHideTitleMenu();
            if (data != null) {
                data.setValue(false);
            }
        }
    }

    /**
     * Posts false on the tool-menu channel shared with onShowToolMenu, which posts true.
     */
    @Override
    public void onHideToolMenu() {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<Boolean> data = viewModel.getAnnoNewShowHideToolMenu();
            if (data != null) {
                data.setValue(false);
            }
        }
    }

    /**
     * Void signal for the start of loading; onLoadEnd reports the end on its own Integer channel,
     * not on this one.
     */
    @Override
    public void onLoadBegin() {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<Void> data = viewModel.getAnnoNewLoadBegin();
            if (data != null) {
                data.setValue(null);
            }
        }
    }

    /**
     * Forwards i unchanged on the load-end channel; observers decide what it means.
     */
    @Override
    public void onLoadEnd(int i) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<Integer> data = viewModel.getAnnoNewLoadEnd();
            if (data != null) {
                data.setValue(i);
            }
        }
    }

    /**
     * Unlike most callbacks here, this one bypasses the view model and hands the controller handle
     * to the UI controller manager held by ZmAnnotationMgr. The handle is logged first, and
     * nothing is stored when the manager singleton is null.
     */
    @Override
    public void onReady(long uiControllerHandle) {
        ZMLog.i(TAG, "mEventSinkListener onReady uiControllerHandle=%s", uiControllerHandle);
        if (ZmAnnotationMgr.getInstance() == null) {
            return;
        }
        ZmAnnotationMgr.getInstance().getAnnoUIControllerMgr().setUIControllerApi(uiControllerHandle);
    }

    /**
     * Copies all ten arguments into a LineEvent in call order; among the contextual-menu events,
     * only this one also carries a color plus a width and height.
     */
    @Override
    public void onShowContextualMenuLine(float left, float top, float scale, float scaleType, int i, int color, int x, int y, int width, int height) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<LineEvent> data = viewModel.getAnnoNewShowMenuLine();
            if (data != null) {
                data.setValue(new LineEvent(left, top, scale, scaleType, i, color, x, y, width, height));
            }
        }
    }

    /**
     * MultiEvent keeps the shared position and scale arguments, then i, the two flags s and w, and
     * x and y, all in call order.
     */
    @Override
    public void onShowContextualMenuMulti(float left, float top, float scale, float scaleType, int i, boolean s, boolean w, int x, int y) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<MultiEvent> data = viewModel.getAnnoNewShowMenuMulti();
            if (data != null) {
                data.setValue(new MultiEvent(left, top, scale, scaleType, i, s, w, x, y));
            }
        }
    }

    /**
     * NoteEvent takes the same position and scale fields plus x, y, three style flags and the
     * text; the argument list matches onShowContextualMenuText, but this method posts to the note
     * channel.
     */
    @Override
    public void onShowContextualMenuNote(float left, float top, float scale, float scaleType, int i, int x, int y, boolean bold, boolean w, boolean italic, String text) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<NoteEvent> data = viewModel.getAnnoNewShowMenuNote();
            if (data != null) {
                data.setValue(new NoteEvent(left, top, scale, scaleType, i, x, y, bold, w, italic, text));
            }
        }
    }

    /**
     * The scribble menu event carries only the shared position and scale arguments plus i and x.
     */
    @Override
    public void onShowContextualMenuScribble(float left, float top, float scale, float scaleType, int i, int x) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<ScribbleEvent> data = viewModel.getAnnoNewShowMenuScribble();
            if (data != null) {
                data.setValue(new ScribbleEvent(left, top, scale, scaleType, i, x));
            }
        }
    }

    /**
     * ShapeEvent carries the shared arguments plus i, x and y, in call order.
     */
    @Override
    public void onShowContextualMenuShape(float left, float top, float scale, float scaleType, int i, int x, int y) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<ShapeEvent> data = viewModel.getAnnoNewShowMenuShape();
            if (data != null) {
                data.setValue(new ShapeEvent(left, top, scale, scaleType, i, x, y));
            }
        }
    }

    /**
     * Same argument list as onShowContextualMenuNote, but this method builds a TextEvent and posts
     * it to the text channel, so note and text menus are observed separately.
     */
    @Override
    public void onShowContextualMenuText(float left, float top, float scale, float scaleType, int i, int x, int y, boolean bold, boolean w, boolean italic, String str) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<TextEvent> data = viewModel.getAnnoNewShowMenuText();
            if (data != null) {
                data.setValue(new TextEvent(left, top, scale, scaleType, i, x, y, bold, w, italic, str));
            }
        }
    }

    /**
     * Posts true on the scale channel that onHideScaleMenu sets to false.
     */
    @Override
    public void onShowScaleMenu() {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<Boolean> data = viewModel.getAnnoNewShowHideScale();
            if (data != null) {
                data.setValue(true);
            }
        }
    }

    /**
     * Counterpart of onHideTitleMenu: true means show.
     */
    @Override
    public void onShowTitleMenu() {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<Boolean> data = viewModel.getAnnoNewShowHideTitleMenu();
            if (data != null) {
                data.setValue(true);
            }
        }
    }

    /**
     * Counterpart of onHideToolMenu: true means show.
     */
    @Override
    public void onShowToolMenu() {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<Boolean> data = viewModel.getAnnoNewShowHideToolMenu();
            if (data != null) {
                data.setValue(true);
            }
        }
    }

    /**
     * Passes the color int through unchanged; no conversion or validation happens here.
     */
    @Override
    public void onUpdateColor(int color) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<Integer> data = viewModel.getAnnoNewUpdateColor();
            if (data != null) {
                data.setValue(color);
            }
        }
    }

    /**
     * The current page arrives as a long and is posted as a boxed Long, unlike the page list and
     * page status, which go to the page manager.
     */
    @Override
    public void onUpdateCurrentPage(long currentPage) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<Long> data = viewModel.getAnnoNewUpdateCurrentPage();
            if (data != null) {
                data.setValue(currentPage);
            }
        }
    }

    /**
     * Posts the tool type exactly as given; nothing here checks it for null.
     */
    @Override
    public void onUpdateCurrentTool(AnnoToolType toolType) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<AnnoToolType> data = viewModel.getAnnoNewUpdateCurrentTool();
            if (data != null) {
                data.setValue(toolType);
            }
        }
    }

    /**
     * Tool width and pen width (see onUpdatePenWidth) use separate Integer channels, so observers
     * must subscribe to the right one.
     */
    @Override
    public void onUpdateCurrentToolWidth(int toolWidth) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<Integer> data = viewModel.getAnnoNewUpdateCurrentToolWidth();
            if (data != null) {
                data.setValue(toolWidth);
            }
        }
    }

    /**
     * Page ids bypass the view model and go to the cloud whiteboard page manager, which receives
     * the whole array in one call; the update is skipped when ZmAnnotationMgr has no instance.
     */
    @Override
    public void onUpdatePageList(long[] data) {
        if (ZmAnnotationMgr.getInstance() == null) {
            return;
        }
        ZmAnnotationMgr.getInstance().getCloudWhiteboardPageMgr().updatePageIdList(data);
    }

    /**
     * Pen width is forwarded unchanged on its own channel.
     */
    @Override
    public void onUpdatePenWidth(int width) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<Integer> data = viewModel.getAnnoNewUpdatePenWidth();
            if (data != null) {
                data.setValue(width);
            }
        }
    }

    /**
     * The scale factor is posted as an int exactly as received.
     */
    @Override
    public void onUpdateScaleFactor(int scaleFactor) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<Integer> data = viewModel.getAnnoNewUpdateScaleFactor();
            if (data != null) {
                data.setValue(scaleFactor);
            }
        }
    }

    /**
     * The title string is posted as received, with no null check.
     */
    @Override
    public void onUpdateTitle(String title) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<String> data = viewModel.getAnnoNewUpdateTitle();
            if (data != null) {
                data.setValue(title);
            }
        }
    }

    /**
     * Posts Pair(canUndo, canRedo); for example, canUndo true and canRedo false gives Pair(true,
     * false), so first drives undo and second drives redo.
     */
    @Override
    public void onUpdateUndoRedoStatus(boolean canUndo, boolean canRedo) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<Pair<Boolean, Boolean>> data = viewModel.getAnnoNewUpdateUndoRedoStatus();
            if (data != null) {
                data.setValue(new Pair<>(canUndo, canRedo));
            }
        }
    }

    /**
     * Per-page status goes to the cloud whiteboard page manager by page id, alongside the full
     * list set by onUpdatePageList, instead of through the view model.
     */
    @Override
    public void onUpdateWbPageStatus(long pageId, int status) {
        if (ZmAnnotationMgr.getInstance() == null) {
            return;
        }
        ZmAnnotationMgr.getInstance().getCloudWhiteboardPageMgr().updateSinglePageStatus(pageId, status);
    }

    /**
     * Posts the joining user's id on the join channel; departures use the separate channel in
     * onUserLeft.
     */
    @Override
    public void onUserJoined(int userId) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<Integer> data = viewModel.getAnnoNewUserJoin();
            if (data != null) {
                data.setValue(userId);
            }
        }
    }

    /**
     * Posts the leaving user's id; counterpart of onUserJoined.
     */
    @Override
    public void onUserLeft(int userId) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<Integer> data = viewModel.getAnnoNewUserLeft();
            if (data != null) {
                data.setValue(userId);
            }
        }
    }

    /**
     * Posts the new role as an int; unlike onAsyncRespondChangingDASUserRole, no document id comes
     * with it.
     */
    @Override
    public void onUserRoleChanged(int role) {
        ZmAnnoViewModel viewModel = AnnoUtil.getViewModel();
        if (viewModel != null) {
            final ZmMutableLiveData<Integer> data = viewModel.getAnnoNewUserRoleChange();
            if (data != null) {
                data.setValue(role);
            }
        }
    }
}
