// Stand-in for the annotation engine's UI controller (AnnoUIControllerMgr): the whiteboard open in my view, its
// current page, tool, colour, pen width, zoom, undo and redo, the object I selected, my role, and its users and
// link. It answers from that state and tells the program what changed through AnnoUIControllerEventSink, and
// renders the current page (what was drawn on it) through the content AnnoRenderEventSink, as the engine would.
package com.belrozo.annotate;

import android.util.Pair;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.annotate.enums.AnnoToolType;
import com.belrozo.annotate.protos.AnnotationProtos;
import com.belrozo.annotate.render.AnnoPath;
import com.belrozo.annotate.render.AnnotateTextData;
import com.belrozo.annotate.viewmodel.ZmAnnoLiveDataType;
import com.belrozo.videobox.confapp.CmmCloudDocumentNative;
import com.belrozo.videobox.confapp.CmmCloudDocumentNative.CloudWhiteboard;
import com.belrozo.videobox.confapp.CmmCloudDocumentNative.DrawnObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import us.zoom.core.lifecycle.ZmMutableLiveData;

public class AnnoUIControllerMgr {
    private static final int MAX_PAGES = 12;
    private static final int DEFAULT_COLOR = 0xFF252A30;

    private long uiControllerApi;
    /** The engine answers async requests later, from its own thread: here, posted to the main looper. */
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    private CmmCloudDocumentNative cloud;
    @Nullable
    private CloudWhiteboard board;
    private long currentPageId;
    private int myRole;
    @NonNull
    private AnnoToolType tool = AnnoToolType.ANNO_TOOL_TYPE_PEN;
    private int color = DEFAULT_COLOR;
    private int penWidth = 1;
    private int scalePercent = 100;
    /** Each page's objects before each change, for undo; the undone ones for redo. */
    @NonNull
    private final ArrayDeque<List<DrawnObject>> undoStack = new ArrayDeque<>();
    @NonNull
    private final ArrayDeque<List<DrawnObject>> redoStack = new ArrayDeque<>();
    @Nullable
    private DrawnObject drawing;
    @Nullable
    private DrawnObject selected;
    @Nullable
    private DrawnObject clipboard;
    /** A new text box asked of the view, its editing not ended yet. */
    private boolean newTextBox;

    /** The handle of the engine's controller, given by the UI controller sink when it is ready. */
    public void setUIControllerApi(long api) {
        uiControllerApi = api;
    }

    // --- Engine side: the cloud document engine opens a whiteboard here. ---

    /** Opens the whiteboard in my view with my role on it: tells the program all of it, then draws its first page. */
    public void open(@NonNull CmmCloudDocumentNative cloud, @NonNull CloudWhiteboard board, int myRole) {
        this.cloud = cloud;
        this.board = board;
        this.myRole = myRole;
        List<Long> pages = CmmCloudDocumentNative.pageIds(board);
        currentPageId = pages.get(0);
        undoStack.clear();
        redoStack.clear();
        AnnoUIControllerEventSink ui = ui();
        ui.setUIControllerHandle(board.docId.hashCode());
        ui.loadingBegin();
        ui.updateTitle(board.name);
        ui.showTitleMenu();
        ui.showToolMenu();
        ui.showScaleMenu();
        sendPageList();
        ui.updateCurrentPage(currentPageId);
        ui.updateCurrentTool(tool.ordinal());
        ui.updateColor(color);
        ui.updatePenWidth(penWidth);
        ui.updateScaleFactor(scalePercent);
        ui.updateUndoRedoStatus(false, false);
        ui.currentUserUpdate();
        ui.loadingEnd(0);
        if (canEdit()) {
            ui.startCapture();
        }
        renderCurrentPage();
    }

    /** Another user opens the whiteboard in this role: one more user of it, told to the program. */
    public void userJoins(@NonNull String name, @NonNull String userId, int role) {
        if (board == null) {
            return;
        }
        board.users.add(new String[]{name, userId});
        board.userRoles.add(role);
        ui().userJoined(board.users.size() - 1);
    }

    /** A user (by id) closes the whiteboard: no longer one of its users, told to the program. */
    public void userLeaves(@NonNull String userId) {
        int index = indexOf(userId);
        if (board == null || index < 0) {
            return;
        }
        board.users.remove(index);
        board.userRoles.remove(index);
        ui().userLeft(index);
    }

    /** Draws the current page into the content layer. */
    public void renderCurrentPage() {
        ZmAnnotationMgr mgr = ZmAnnotationMgr.getInstance();
        if (mgr == null || board == null) {
            return;
        }
        AnnoRenderEventSink content = mgr.getContentRenderEventSink();
        content.setTransform(scalePercent / 100f, 0, 0);
        content.beginDraw();
        content.clear(0, 0);
        for (DrawnObject object : objects(currentPageId)) {
            draw(content, object);
        }
        if (drawing != null) {
            draw(content, drawing);
        }
        content.endDraw();
    }

    /** A touch on the board: draws with the tool, or selects with the picker, an object's menu shown. */
    void onTouch(int action, float viewX, float viewY) {
        if (board == null || !canEdit()) {
            return;
        }
        float x = viewX * 100f / scalePercent;
        float y = viewY * 100f / scalePercent;
        if (tool == AnnoToolType.ANNO_TOOL_TYPE_PICKER) {
            if (action == MotionEvent.ACTION_DOWN) {
                select(x, y);
            }
            return;
        }
        if (tool == AnnoToolType.ANNO_TOOL_TYPE_ERASER) {
            DrawnObject hit = hitTest(x, y);
            if (hit != null) {
                change();
                objects(currentPageId).remove(hit);
                renderCurrentPage();
            }
            return;
        }
        if (tool == AnnoToolType.ANNO_TOOL_TYPE_TEXTBOX || tool == AnnoToolType.ANNO_TOOL_TYPE_STICKY_NOTE) {
            if (action == MotionEvent.ACTION_UP) {
                askNewText(x, y);
            }
            return;
        }
        if (tool == AnnoToolType.ANNO_TOOL_TYPE_NONE) {
            return;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            drawing = new DrawnObject(tool.ordinal(), color, penWidth);
            drawing.points.add(x);
            drawing.points.add(y);
        } else if (drawing != null && action == MotionEvent.ACTION_MOVE) {
            if (isFreehand(drawing.tool) || drawing.points.size() < 4) {
                drawing.points.add(x);
                drawing.points.add(y);
            } else {
                drawing.points.set(2, x);
                drawing.points.set(3, y);
            }
            renderCurrentPage();
        } else if (drawing != null && action == MotionEvent.ACTION_UP) {
            if (isFreehand(drawing.tool) || drawing.points.size() < 4) {
                drawing.points.add(x);
                drawing.points.add(y);
            }
            DrawnObject done = drawing;
            drawing = null;
            change();
            objects(currentPageId).add(done);
            renderCurrentPage();
        }
    }

    /** Saves the text box or note edited: the selected one, else a new one of the text tool in use. */
    void saveText(@NonNull AnnotateTextData data) {
        if (board == null) {
            return;
        }
        change();
        DrawnObject text = selected;
        if (text == null || !isText(text.tool)) {
            int kind = tool == AnnoToolType.ANNO_TOOL_TYPE_STICKY_NOTE ? tool.ordinal() : AnnoToolType.ANNO_TOOL_TYPE_TEXTBOX.ordinal();
            text = new DrawnObject(kind, kind == AnnoToolType.ANNO_TOOL_TYPE_STICKY_NOTE.ordinal() ? data.getBgColor() : data.getTextColor(), data.getFontSize());
            objects(currentPageId).add(text);
        }
        text.points.clear();
        text.points.add((float) data.getPosX());
        text.points.add((float) data.getPosY());
        text.points.add((float) data.getPosX() + data.getWidth());
        text.points.add((float) data.getPosY() + data.getHeight());
        text.text = data.getText();
        selected = null;
        renderCurrentPage();
    }

    /** Ends the selection; a new text box's editing ends with it, its text asked of the view. */
    void cancelSelect() {
        selected = null;
        if (newTextBox) {
            newTextBox = false;
            session().getViewModel().getLiveData(ZmAnnoLiveDataType.AnnoNewTextBoxEndEditing).setValue(null);
        }
        ui().hideContextualMenu();
    }

    /** A tap with the text box or note tool: the view opens a new one there (board coordinates). */
    @SuppressWarnings("unchecked")
    private void askNewText(float x, float y) {
        selected = null;
        newTextBox = tool == AnnoToolType.ANNO_TOOL_TYPE_TEXTBOX;
        ZmAnnoLiveDataType type = newTextBox ? ZmAnnoLiveDataType.AnnoNewCreateTextbox : ZmAnnoLiveDataType.AnnoNewCreateNote;
        ((ZmMutableLiveData<Pair<Integer, Integer>>) session().getViewModel().getLiveData(type))
                .setValue(new Pair<>((int) x, (int) y));
    }

    // --- The program's calls. ---

    public void setAnnoTool(int toolType) {
        tool = AnnoToolType.values()[toolType];
        selected = null;
        ui().updateCurrentTool(toolType);
    }

    public void setColor(int newColor) {
        color = newColor;
        if (selected != null) {
            change();
            selected.color = newColor;
            renderCurrentPage();
        }
        ui().updateColor(newColor);
    }

    public void setPenWidth(int width) {
        penWidth = width;
        ui().updatePenWidth(width);
    }

    public void undo() {
        if (undoStack.isEmpty()) {
            return;
        }
        redoStack.push(copy(objects(currentPageId)));
        restore(undoStack.pop());
    }

    public void redo() {
        if (redoStack.isEmpty()) {
            return;
        }
        undoStack.push(copy(objects(currentPageId)));
        restore(redoStack.pop());
    }

    public void zoomIn() {
        setScale(Math.min(400, scalePercent + 25));
    }

    public void zoomOut() {
        setScale(Math.max(25, scalePercent - 25));
    }

    public void resetScale() {
        setScale(100);
    }

    public void copy() {
        clipboard = selected;
    }

    public void paste() {
        if (clipboard != null) {
            addCopyOf(clipboard);
        }
    }

    public void duplicate() {
        if (selected != null) {
            addCopyOf(selected);
        }
    }

    public void bringForward() {
        move(1, false);
    }

    public void bringToFront() {
        move(1, true);
    }

    public void sendBackward() {
        move(-1, false);
    }

    public void sendToBack() {
        move(-1, true);
    }

    public void delete() {
        if (selected == null) {
            return;
        }
        change();
        objects(currentPageId).remove(selected);
        selected = null;
        ui().hideContextualMenu();
        renderCurrentPage();
    }

    public void switchPage(long pageId) {
        if (board == null || !board.pages.containsKey(pageId)) {
            return;
        }
        currentPageId = pageId;
        selected = null;
        undoStack.clear();
        redoStack.clear();
        ui().updateCurrentPage(pageId);
        ui().updateUndoRedoStatus(false, false);
        renderCurrentPage();
    }

    /** A new empty page after the last, shown; at most 12. */
    public void newPage() {
        if (board == null || cloud == null || board.pages.size() >= MAX_PAGES) {
            return;
        }
        long pageId = cloud.newPageId();
        board.pages.put(pageId, new ArrayList<>());
        sendPageList();
        switchPage(pageId);
    }

    /** Deletes a page, not the last one left; the first page is shown when it was the current one. */
    public void deletePage(long pageId) {
        if (board == null || board.pages.size() <= 1 || board.pages.remove(pageId) == null) {
            return;
        }
        sendPageList();
        if (pageId == currentPageId) {
            switchPage(CmmCloudDocumentNative.pageIds(board).get(0));
        }
    }

    public void loadWbPage(long pageId) {
        ui().updateWbPageStatus(pageId, getWbPageStatus(pageId));
    }

    /** 1 loaded, 0 no such page. */
    public int getWbPageStatus(long pageId) {
        return board != null && board.pages.containsKey(pageId) ? 1 : 0;
    }

    @NonNull
    public List<AnnotationProtos.AnnoWbPageInfo> getPageInfoList() {
        List<AnnotationProtos.AnnoWbPageInfo> list = new ArrayList<>();
        if (board != null) {
            for (long pageId : board.pages.keySet()) {
                list.add(new AnnotationProtos.AnnoWbPageInfo(pageId, 1));
            }
        }
        return list;
    }

    /** Draws the page at this 1-based index off screen; its bitmap goes to the page list. */
    public void getPageSnapshot(int index) {
        if (board == null || index < 1 || index > board.pages.size()) {
            return;
        }
        long pageId = CmmCloudDocumentNative.pageIds(board).get(index - 1);
        AnnoRenderEventSink content = content();
        content.drawPageBegin(pageId);
        for (DrawnObject object : objects(pageId)) {
            draw(content, object);
        }
        content.drawSnapshotEnd();
    }

    /** Exports every page (type 1: as images), each drawn off screen, then tells the export is done. */
    public void onExport(int type) {
        if (board == null) {
            return;
        }
        AnnoRenderEventSink content = content();
        for (long pageId : CmmCloudDocumentNative.pageIds(board)) {
            content.drawPageBegin(pageId);
            for (DrawnObject object : objects(pageId)) {
                draw(content, object);
            }
            content.exportWhiteboardEnd();
        }
        ui().exportDone();
    }

    /** The whiteboard lets its pages be exported: to its owner and editors. */
    public boolean onGetExportSetting() {
        return canEdit();
    }

    @Nullable
    public AnnotationProtos.UserInfoAndPrivilege getCDCUser() {
        return board == null ? null : new AnnotationProtos.UserInfoAndPrivilege(myRole);
    }

    @Nullable
    public AnnotationProtos.AnnoUserInfo getDCSUser(long index) {
        if (board == null || index < 0 || index >= board.users.size()) {
            return null;
        }
        String[] user = board.users.get((int) index);
        return new AnnotationProtos.AnnoUserInfo(user[0], user[1], "", board.userRoles.get((int) index), index);
    }

    @NonNull
    public List<AnnotationProtos.AnnoUserInfo> getDCSUserAll() {
        List<AnnotationProtos.AnnoUserInfo> users = new ArrayList<>();
        for (int i = 0; board != null && i < board.users.size(); i++) {
            users.add(getDCSUser(i));
        }
        return users;
    }

    /** The share panel's request: the board's users, then its current link, scope and role. */
    public void asyncRequestDASUserList(int requestId) {
        byte[] bytes = new AnnotationProtos.AnnoUserInfoList(getDCSUserAll()).toByteArray();
        answer(ui -> ui.asyncRespondDASUserList(requestId, 0, bytes, ""));
        if (board != null) {
            asyncRequestShareLink(requestId, board.linkScope, board.linkRole);
        }
    }

    /** Shares the whiteboard with these e-mail addresses in this role; each new one joins its users (answer 0), none new: 1. */
    public void asyncRequestSharing(int requestId, @NonNull List<String> emails, int role) {
        if (board == null) {
            return;
        }
        int shared = 0;
        for (String email : emails) {
            if (indexOf(email) < 0) {
                board.users.add(new String[]{email.substring(0, Math.max(0, email.indexOf('@'))), email});
                board.userRoles.add(role);
                ui().userJoined(board.users.size() - 1);
                shared++;
            }
        }
        int rc = shared > 0 ? 0 : 1;
        answer(ui -> ui.asyncRespondSharing(requestId, rc));
    }

    /** These users (by id), not the owner, get this role; answered with the request id, 0 when one changed, else 1. */
    public void asyncRequestChangingDASUserRole(int requestId, @NonNull List<String> userIds, int role) {
        if (board == null) {
            return;
        }
        int changed = 0;
        for (String userId : userIds) {
            int index = indexOf(userId);
            if (index > 0) {
                board.userRoles.set(index, role);
                ui().userRoleChanged(index);
                changed++;
            }
        }
        int rc = changed > 0 ? 0 : 1;
        answer(ui -> ui.asyncRespondChangingDASUserRole(requestId, rc));
    }

    /** The link admits this scope with this role; the link is answered with them. */
    public void asyncRequestShareLink(int requestId, int scope, int role) {
        if (board == null) {
            return;
        }
        board.linkScope = scope;
        board.linkRole = role;
        String link = "whiteboard:" + board.docId;
        answer(ui -> ui.asyncRespondShareLink(requestId, 0, link, scope, role));
    }

    // --- Helpers. ---

    private boolean canEdit() {
        return myRole == 1 || myRole == 2;
    }

    private int indexOf(@NonNull String userId) {
        for (int i = 0; board != null && i < board.users.size(); i++) {
            if (board.users.get(i)[1].equalsIgnoreCase(userId)) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    private List<DrawnObject> objects(long pageId) {
        List<DrawnObject> objects = board == null ? null : board.pages.get(pageId);
        return objects == null ? new ArrayList<>() : objects;
    }

    /** The page is about to change: its objects as they are go to undo, and redo is dropped. */
    private void change() {
        undoStack.push(copy(objects(currentPageId)));
        redoStack.clear();
        ui().updateUndoRedoStatus(true, false);
    }

    private void restore(@NonNull List<DrawnObject> objects) {
        List<DrawnObject> page = objects(currentPageId);
        page.clear();
        page.addAll(objects);
        selected = null;
        ui().updateUndoRedoStatus(!undoStack.isEmpty(), !redoStack.isEmpty());
        renderCurrentPage();
    }

    @NonNull
    private static List<DrawnObject> copy(@NonNull List<DrawnObject> objects) {
        return new ArrayList<>(objects);
    }

    private void setScale(int percent) {
        scalePercent = percent;
        ui().updateScaleFactor(percent);
        renderCurrentPage();
    }

    private void addCopyOf(@NonNull DrawnObject source) {
        change();
        DrawnObject copy = new DrawnObject(source.tool, source.color, source.width);
        for (int i = 0; i < source.points.size(); i++) {
            copy.points.add(source.points.get(i) + 20);
        }
        copy.text = source.text;
        objects(currentPageId).add(copy);
        renderCurrentPage();
    }

    private void move(int direction, boolean toEnd) {
        List<DrawnObject> page = objects(currentPageId);
        int index = selected == null ? -1 : page.indexOf(selected);
        if (index < 0) {
            return;
        }
        int target = toEnd ? (direction > 0 ? page.size() - 1 : 0) : Math.max(0, Math.min(page.size() - 1, index + direction));
        change();
        page.remove(index);
        page.add(target, selected);
        renderCurrentPage();
    }

    private void select(float x, float y) {
        selected = hitTest(x, y);
        if (selected == null) {
            ui().hideContextualMenu();
            return;
        }
        float[] b = bounds(selected);
        AnnoToolType kind = AnnoToolType.values()[selected.tool];
        AnnoUIControllerEventSink ui = ui();
        if (isFreehand(selected.tool)) {
            ui.showContextualMenuScribble(b[0], b[1], b[2], b[3], selected.color, selected.width);
        } else if (kind == AnnoToolType.ANNO_TOOL_TYPE_AUTO_LINE || kind == AnnoToolType.ANNO_TOOL_TYPE_AUTO_ARROW1
                || kind == AnnoToolType.ANNO_TOOL_TYPE_AUTO_DOUBLE_ARROW) {
            ui.showContextualMenuLine(b[0], b[1], b[2], b[3], 0, selected.color, selected.width,
                    kind.ordinal(), 0, 0);
        } else if (kind == AnnoToolType.ANNO_TOOL_TYPE_TEXTBOX) {
            ui.showContextualMenuText(b[0], b[1], b[2], b[3], selected.color, selected.width, 0, false, false, false, selected.text);
        } else if (kind == AnnoToolType.ANNO_TOOL_TYPE_STICKY_NOTE) {
            ui.showContextualMenuNote(b[0], b[1], b[2], b[3], selected.color, selected.width, 0, false, false, false, selected.text);
        } else {
            ui.showContextualMenuShape(b[0], b[1], b[2], b[3], selected.color, 0, kind.ordinal());
        }
    }

    @Nullable
    private DrawnObject hitTest(float x, float y) {
        List<DrawnObject> page = objects(currentPageId);
        for (int i = page.size() - 1; i >= 0; i--) {
            float[] b = bounds(page.get(i));
            float slop = Math.max(10, page.get(i).width);
            if (x >= b[0] - slop && x <= b[2] + slop && y >= b[1] - slop && y <= b[3] + slop) {
                return page.get(i);
            }
        }
        return null;
    }

    @NonNull
    private static float[] bounds(@NonNull DrawnObject object) {
        float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (int i = 0; i + 1 < object.points.size(); i += 2) {
            b[0] = Math.min(b[0], object.points.get(i));
            b[1] = Math.min(b[1], object.points.get(i + 1));
            b[2] = Math.max(b[2], object.points.get(i));
            b[3] = Math.max(b[3], object.points.get(i + 1));
        }
        return b;
    }

    private static boolean isFreehand(int tool) {
        return tool == AnnoToolType.ANNO_TOOL_TYPE_PEN.ordinal() || tool == AnnoToolType.ANNO_TOOL_TYPE_HIGHLIGHTER.ordinal();
    }

    private static boolean isText(int tool) {
        return tool == AnnoToolType.ANNO_TOOL_TYPE_TEXTBOX.ordinal() || tool == AnnoToolType.ANNO_TOOL_TYPE_STICKY_NOTE.ordinal();
    }

    /** What the render sink is asked to draw for an object; colours go to it as the engine gives them (ABGR). */
    private static void draw(@NonNull AnnoRenderEventSink sink, @NonNull DrawnObject object) {
        AnnoToolType kind = AnnoToolType.values()[object.tool];
        int abgr = (object.color & 0xFF00FF00) | ((object.color >> 16) & 0xFF) | ((object.color & 0xFF) << 16);
        int alpha = kind == AnnoToolType.ANNO_TOOL_TYPE_HIGHLIGHTER ? 128 : (object.color >>> 24);
        List<Float> p = object.points;
        float[] b = bounds(object);
        // A pen width is a thickness step (1 thin, 2 medium, 3 thick), 4 pixels each.
        float width = object.width * 4f;
        if (isFreehand(object.tool)) {
            for (int i = 0; i + 3 < p.size(); i += 2) {
                sink.strokeLine(p.get(i), p.get(i + 1), p.get(i + 2), p.get(i + 3), width, abgr, alpha, 1, 1, 0);
            }
            if (p.size() == 2) {
                sink.strokeLine(p.get(0), p.get(1), p.get(0), p.get(1), width, abgr, alpha, 1, 1, 0);
            }
        } else if (kind == AnnoToolType.ANNO_TOOL_TYPE_AUTO_RECTANGLE) {
            sink.drawRectangle(true, b[0], b[1], b[2], b[3], width, abgr, alpha, 1, 1, 0);
        } else if (kind == AnnoToolType.ANNO_TOOL_TYPE_AUTO_ELLIPSE) {
            sink.drawEllipse(true, b[0], b[1], b[2], b[3], width, abgr, alpha, 1, 1, 0);
        } else if (kind == AnnoToolType.ANNO_TOOL_TYPE_AUTO_DIAMOND || kind == AnnoToolType.ANNO_TOOL_TYPE_AUTO_TRIANGLE) {
            ArrayList<AnnoPath> path = new ArrayList<>();
            float cx = (b[0] + b[2]) / 2;
            float cy = (b[1] + b[3]) / 2;
            path.add(new AnnoPath(AnnoPath.MOVE_TO, cx, b[1]));
            if (kind == AnnoToolType.ANNO_TOOL_TYPE_AUTO_DIAMOND) {
                path.add(new AnnoPath(AnnoPath.LINE_TO, b[2], cy));
                path.add(new AnnoPath(AnnoPath.LINE_TO, cx, b[3]));
                path.add(new AnnoPath(AnnoPath.LINE_TO, b[0], cy));
            } else {
                path.add(new AnnoPath(AnnoPath.LINE_TO, b[2], b[3]));
                path.add(new AnnoPath(AnnoPath.LINE_TO, b[0], b[3]));
            }
            path.add(new AnnoPath(AnnoPath.LINE_TO, cx, b[1]));
            sink.drawPath(path, true, width, abgr, alpha, 1, 1, 0);
        } else if (kind == AnnoToolType.ANNO_TOOL_TYPE_STICKY_NOTE) {
            sink.drawRectangle(false, b[0], b[1], b[2], b[3], 0, abgr, alpha, 1, 1, 0);
            sink.drawText(object.text, b[0], b[1], b[2], b[3], 0, Math.max(12, object.width), false, false, false, true, 0);
        } else if (kind == AnnoToolType.ANNO_TOOL_TYPE_TEXTBOX) {
            sink.drawText(object.text, b[0], b[1], b[2], b[3], abgr, Math.max(12, object.width), false, false, false, true, 0);
        } else if (p.size() >= 4) {
            sink.strokeLine(p.get(0), p.get(1), p.get(2), p.get(3), width, abgr, alpha, 1, 1, 0);
        }
    }

    private void sendPageList() {
        List<Long> ids = board == null ? new ArrayList<>() : CmmCloudDocumentNative.pageIds(board);
        long[] pageList = new long[ids.size()];
        for (int i = 0; i < pageList.length; i++) {
            pageList[i] = ids.get(i);
        }
        ui().updatePageList(pageList);
    }

    /** Answers a request later, as the engine does, if the whiteboard is still open then. */
    private void answer(@NonNull Consumer<AnnoUIControllerEventSink> response) {
        handler.post(() -> {
            ZmAnnotationMgr mgr = ZmAnnotationMgr.getInstance();
            if (mgr != null) {
                response.accept(mgr.getUIControllerEventSink());
            }
        });
    }

    @NonNull
    private static AnnoUIControllerEventSink ui() {
        return session().getUIControllerEventSink();
    }

    @NonNull
    private static AnnoRenderEventSink content() {
        return session().getContentRenderEventSink();
    }

    @NonNull
    private static ZmAnnotationMgr session() {
        ZmAnnotationMgr mgr = ZmAnnotationMgr.getInstance();
        if (mgr == null) {
            throw new IllegalStateException("no annotation session");
        }
        return mgr;
    }
}
