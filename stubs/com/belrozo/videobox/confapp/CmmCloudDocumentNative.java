// Stand-in for the native part of the meeting's cloud document engine (what CmmCloudDocumentMgr's Impl methods
// reach): my cloud whiteboards (name, preview, pages and what is drawn on them, who may use them), whether the
// whiteboard service answers, which whiteboard this meeting shares and which one my view shows. It reports to
// CmmCloudDocumentEventSinkUI and opens the shown whiteboard in the annotation engine's UI controller, as the
// engine would, from its own thread (posted to the main looper).
package com.belrozo.videobox.confapp;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class CmmCloudDocumentNative {
    /** Document status codes reported to the sink. */
    public static final int STATUS_NEW_FAILED = 2;
    public static final int STATUS_OPEN_FAILED = 4;
    public static final int STATUS_CONTENT_FAILED = 6;
    public static final int STATUS_CONNECTION_LOST = 9;
    /** Search result codes. */
    public static final int SEARCH_OK = 0;
    public static final int SEARCH_FAILED = 1;

    /** A whiteboard in the cloud: its pages in order, each with what is drawn on it, and its users and link. */
    public static final class CloudWhiteboard {
        @NonNull
        public final String docId;
        @NonNull
        public String name;
        @NonNull
        public String previewPath = "";
        @NonNull
        public final LinkedHashMap<Long, List<DrawnObject>> pages = new LinkedHashMap<>();
        /** Users by index: name, id (e-mail), role. Index 0 is the owner. */
        @NonNull
        public final List<String[]> users = new ArrayList<>();
        @NonNull
        public final List<Integer> userRoles = new ArrayList<>();
        /** Whom the link admits (0 anyone at the company, 1 invited only, 2 anyone) and with which role. */
        public int linkScope = 1;
        public int linkRole = 4;

        CloudWhiteboard(@NonNull String docId, @NonNull String name) {
            this.docId = docId;
            this.name = name;
        }
    }

    /** Something drawn on a page: the tool (AnnoToolType ordinal), ARGB colour, width and its points (x, y pairs). */
    public static final class DrawnObject {
        public final int tool;
        public int color;
        public final int width;
        @NonNull
        public final List<Float> points = new ArrayList<>();
        @NonNull
        public String text = "";

        public DrawnObject(int tool, int color, int width) {
            this.tool = tool;
            this.color = color;
            this.width = width;
        }
    }

    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    @NonNull
    private final List<CloudWhiteboard> whiteboards = new ArrayList<>();
    private int nextDocNumber = 1;
    private long nextPageId = 1;
    private boolean serviceReachable = true;
    private boolean cloudWhiteboardEnabled = true;
    /** The whiteboard this meeting shares, who shares it (0: none) and how (1 everyone edits, 3 view only). */
    @Nullable
    private String sharedDocId;
    private long shareSender;
    private int shareMode;
    /** The whiteboard my view shows, and my view's handle (0: none). */
    @Nullable
    private String subscribedDocId;
    private long renderHandle;
    private long nextRenderHandle = 1;

    // --- Entries of the stand-in: the cloud and the service as they are outside the program. ---

    /** A whiteboard of mine in the cloud, with one empty page and me as its owner. */
    @NonNull
    public CloudWhiteboard addCloudWhiteboard(@NonNull String name) {
        CloudWhiteboard board = new CloudWhiteboard(String.format(Locale.US, "wb-%03d", nextDocNumber++), name);
        board.pages.put(nextPageId++, new ArrayList<>());
        board.previewPath = "preview/" + board.docId + ".png";
        IDefaultConfInst inst = ConfInstManager.getInstance().getDefaultConfInst();
        String me = inst.getMyself() != null ? inst.getMyself().getScreenName() : "Me";
        board.users.add(new String[]{me, me.toLowerCase(Locale.US).replace(' ', '.') + "@example.com"});
        board.userRoles.add(1);
        whiteboards.add(board);
        return board;
    }

    /** The whiteboard service answers or not; when it stops answering, the whiteboard shown loses its connection. */
    public void setServiceReachable(boolean reachable) {
        boolean lost = serviceReachable && !reachable && subscribedDocId != null;
        serviceReachable = reachable;
        if (lost) {
            String docId = subscribedDocId;
            post(() -> CmmCloudDocumentEventSinkUI.getInstance().notifyDocumentStatusChanged(docId, STATUS_CONNECTION_LOST));
        }
    }

    /**
     * Another participant (by node id) shares this whiteboard in this mode, as the server tells the engine; the engine
     * reports the new active source.
     */
    public void sharedBy(long sender, @NonNull String docId, int showType) {
        sharedDocId = docId;
        shareSender = sender;
        shareMode = showType;
        post(() -> CmmCloudDocumentEventSinkUI.getInstance().notifyActiveSourceChanged(docId, sender));
    }

    @NonNull
    public List<CloudWhiteboard> getCloudWhiteboards() {
        return Collections.unmodifiableList(whiteboards);
    }

    @Nullable
    public CloudWhiteboard getCloudWhiteboard(@Nullable String docId) {
        for (CloudWhiteboard board : whiteboards) {
            if (board.docId.equals(docId)) {
                return board;
            }
        }
        return null;
    }

    /** The whiteboard my view shows now; null when none. */
    @Nullable
    public String getSubscribedDocId() {
        return subscribedDocId;
    }

    public long newPageId() {
        return nextPageId++;
    }

    // --- The native part of CmmCloudDocumentMgr. ---

    protected byte[] findCloudDocumentImpl(String docId) {
        CloudWhiteboard board = getCloudWhiteboard(docId);
        return board == null ? null : new ConfAppProtos.CloudDocumentItem(board.docId, board.name, board.previewPath).toByteArray();
    }

    protected boolean startShareCloudWhiteboardImpl(String docId, int showType) {
        CloudWhiteboard board = getCloudWhiteboard(docId);
        if (!serviceReachable || board == null) {
            post(() -> CmmCloudDocumentEventSinkUI.getInstance().notifyDocumentStatusChanged(docId, STATUS_OPEN_FAILED));
            return false;
        }
        IDefaultConfInst inst = ConfInstManager.getInstance().getDefaultConfInst();
        sharedDocId = docId;
        shareSender = inst.getMyself() != null ? inst.getMyself().getNodeId() : 0;
        shareMode = showType;
        long sender = shareSender;
        post(() -> CmmCloudDocumentEventSinkUI.getInstance().notifyActiveSourceChanged(docId, sender));
        return true;
    }

    protected boolean stopShareCloudWhiteboardImpl(String docId) {
        if (sharedDocId == null || !sharedDocId.equals(docId)) {
            return false;
        }
        return stopAllCloudWhiteboardImpl();
    }

    protected boolean stopAllCloudWhiteboardImpl() {
        if (sharedDocId == null) {
            return false;
        }
        sharedDocId = null;
        shareSender = 0;
        post(() -> CmmCloudDocumentEventSinkUI.getInstance().notifyActiveSourceChanged("", 0));
        return true;
    }

    /** Whiteboards whose name holds the query (any case), by name; the page asked for, 1-based. */
    protected boolean searchCloudWhiteboardImpl(int pageSize, int pageNumber, int sortKey, boolean sortAsc, String query) {
        String reqId = "search-" + pageNumber + "-" + query;
        if (!serviceReachable) {
            byte[] empty = new ConfAppProtos.CloudDocumentSearchResultItem(pageSize, pageNumber, 0, new ArrayList<>()).toByteArray();
            post(() -> CmmCloudDocumentEventSinkUI.getInstance().sinkSearchCloudWhiteboard(reqId, SEARCH_FAILED, empty));
            return true;
        }
        String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<CloudWhiteboard> found = new ArrayList<>();
        for (CloudWhiteboard board : whiteboards) {
            if (board.name.toLowerCase(Locale.ROOT).contains(needle)) {
                found.add(board);
            }
        }
        found.sort((a, b) -> sortAsc ? a.name.compareToIgnoreCase(b.name) : b.name.compareToIgnoreCase(a.name));
        List<String> ids = new ArrayList<>();
        for (int i = (pageNumber - 1) * pageSize; i >= 0 && i < found.size() && ids.size() < pageSize; i++) {
            ids.add(found.get(i).docId);
        }
        byte[] result = new ConfAppProtos.CloudDocumentSearchResultItem(pageSize, pageNumber, found.size(), ids).toByteArray();
        post(() -> CmmCloudDocumentEventSinkUI.getInstance().sinkSearchCloudWhiteboard(reqId, SEARCH_OK, result));
        return true;
    }

    protected boolean isSharingDocImpl() {
        return sharedDocId != null;
    }

    /** I present the whiteboard this meeting shares. */
    protected boolean isPresentingWhiteboardImpl() {
        IDefaultConfInst inst = ConfInstManager.getInstance().getDefaultConfInst();
        return sharedDocId != null && inst.getMyself() != null && shareSender == inst.getMyself().getNodeId();
    }

    protected boolean isCloudWhiteboardEnabledImpl() {
        return cloudWhiteboardEnabled;
    }

    /** A new whiteboard (named "Untitled" + its number when no name is given), then shared. */
    protected boolean newCloudWhiteboardImpl(String docName, int showType) {
        if (!serviceReachable) {
            post(() -> CmmCloudDocumentEventSinkUI.getInstance().notifyDocumentStatusChanged("", STATUS_NEW_FAILED));
            return false;
        }
        String name = docName == null || docName.isEmpty() ? "Untitled " + nextDocNumber : docName;
        return startShareCloudWhiteboardImpl(addCloudWhiteboard(name).docId, showType);
    }

    protected long createWhiteboardViewImpl(boolean b, int nModuleId, int winLeft, int winTop, int winRight,
            int winBottom, int winWidth, int winHeigth, int data) {
        return nextRenderHandle++;
    }

    protected boolean destroyWhiteboardViewImpl(long handle) {
        if (handle == renderHandle) {
            renderHandle = 0;
            subscribedDocId = null;
        }
        return true;
    }

    protected boolean unSubCloudWhiteboardContentImpl(long renderHandle, String docId) {
        if (subscribedDocId == null || !subscribedDocId.equals(docId)) {
            return false;
        }
        subscribedDocId = null;
        return true;
    }

    /** My view shows the whiteboard: the annotation engine opens it (my role: owner when I present, else by the mode). */
    protected boolean subCloudWhiteboardContentImpl(long renderHandle, String docId) {
        CloudWhiteboard board = getCloudWhiteboard(docId);
        ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
        if (!serviceReachable || board == null || renderHandle == 0 || annotationMgr == null) {
            post(() -> CmmCloudDocumentEventSinkUI.getInstance().notifyDocumentStatusChanged(docId, STATUS_CONTENT_FAILED));
            return false;
        }
        this.renderHandle = renderHandle;
        subscribedDocId = docId;
        int myRole = isPresentingWhiteboardImpl() ? 1 : shareMode == 3 ? 4 : 2;
        post(() -> {
            ZmAnnotationMgr mgr = ZmAnnotationMgr.getInstance();
            if (mgr != null && docId.equals(subscribedDocId)) {
                mgr.getAnnoUIControllerMgr().open(this, board, myRole);
            }
        });
        return true;
    }

    protected boolean resetCloudWhiteboardContentImpl(long renderHandle) {
        ZmAnnotationMgr mgr = ZmAnnotationMgr.getInstance();
        if (renderHandle == 0 || mgr == null || subscribedDocId == null) {
            return false;
        }
        mgr.getAnnoUIControllerMgr().renderCurrentPage();
        return true;
    }

    protected boolean setDisplayWndImpl(long renderHandle, long handle, int startX, int startY, int width, int height) {
        this.renderHandle = renderHandle;
        return renderHandle != 0;
    }

    protected boolean setAndroidJniImpl(long renderHandle, long winHandle, long feedbackHandle, long contentHandle,
            long uiHandle, long statusBarHeight, boolean isShowTitle, boolean isDynamicPreviewMode) {
        return renderHandle != 0;
    }

    /** The engine's callbacks come from its own thread: here, posted to the main looper. */
    private void post(@NonNull Runnable runnable) {
        handler.post(runnable);
    }

    /** The ids of the pages of a whiteboard, in order. */
    @NonNull
    public static List<Long> pageIds(@NonNull CloudWhiteboard board) {
        return new ArrayList<>(board.pages.keySet());
    }

}
