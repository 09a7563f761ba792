/*
 * Robolectric tests for the whiteboard toolbar on a portrait tablet, as the whiteboard's owner.
 * Before each test a meeting starts, a board named "Plan" is added and shared from its share
 * sheet; after each test all whiteboards are stopped before the meeting ends. Helpers act as the
 * user: click advances the looper one second and then clicks, pick, item and clickIn work on the
 * popup window shown last, and stroke, tap and touch send single-pointer touch events. Results are
 * read from the board's pages through objects(), and from toolbar drawables compared by constant
 * state.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.MeetingRun.engine;
import static com.belrozo.videobox.MeetingRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.annotate.AnnoUIControllerEventSink;
import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.annotate.enums.AnnoToolType;
import com.belrozo.videobox.confapp.CmmCloudDocumentNative.CloudWhiteboard;
import com.belrozo.videobox.confapp.CmmCloudDocumentNative.DrawnObject;
import com.belrozo.videobox.conference.ui.dialog.DashboardSharePreviewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import us.zoom.videomeetings.R;

/** The whiteboard's tools on a tablet, as its owner: tools, colour, undo/redo, zoom, pages, text, object menus. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w600dp-h960dp-port-xhdpi")
public class WhiteboardToolsTest {
    /**
     * The colour value the engine records for red, compared against saved objects.
     */
    private static final int RED = 0xFFE02828;
    private final MeetingRun run = new MeetingRun();
    private ConfActivityNormal conf;
    /**
     * The shared board; its pages map gathers the engine's drawn objects, which the tests read
     * through objects().
     */
    private CloudWhiteboard board;

    /** Home, "New meeting", then a whiteboard of mine shared from its share sheet. */
    @Before
    public void openWhiteboard() {
        conf = run.startMeeting();
        board = engine().getCloudDocumentMgr().addCloudWhiteboard("Plan");
        DashboardSharePreviewFragment.show(conf.getSupportFragmentManager(), board.docId, board.name);
        idle();
        // Every share preview fragment is clicked, rather than one looked up by tag.
        for (Fragment sheet : conf.getSupportFragmentManager().getFragments()) {
            if (sheet instanceof DashboardSharePreviewFragment) {
                sheet.requireView().findViewById(R.id.btnOpen).performClick();
            }
        }
        idle();
    }

    @After
    public void tearDown() {
        // Whiteboards are stopped while the meeting still runs, before run.finish ends it.
        engine().getCloudDocumentMgr().stopAllCloudWhiteboard();
        idle();
        run.finish();
    }

    /** The shape menu's triangle and the draw menu's thick highlighter become the tool, shown on the toolbar. */
    @Test
    public void aToolPickedInItsMenuIsShownAndDrawsWith() {
        click(R.id.shapeBtn);
        // In the shape menu the row at position 3 is the triangle, as the next asserts show.
        pick(R.id.rvList, 3);
        assertTrue(button(R.id.shapeBtn).isSelected());
        assertTrue(shows(button(R.id.shapeBtn), R.drawable.zm_whiteboard_toolbar_shape_triangle));
        stroke(100, 100, 300, 300);
        // objects() lists in page order, so index 0 is the first object saved.
        assertEquals(AnnoToolType.ANNO_TOOL_TYPE_AUTO_TRIANGLE.ordinal(), objects().get(0).tool);
        click(R.id.freenhandBtn);
        // Thick is picked before highlighter in the same popup, and the saved width is 3.
        clickIn(popup(), R.id.ivDrawThick);
        clickIn(popup(), R.id.ivDrawHighlighter);
        assertTrue(shows(button(R.id.freenhandBtn), R.drawable.zm_whiteboard_toolbar_highlighter));
        stroke(100, 400, 300, 400);
        assertEquals(AnnoToolType.ANNO_TOOL_TYPE_HIGHLIGHTER.ordinal(), objects().get(1).tool);
        assertEquals(3, objects().get(1).width);
    }

    /** A freehand stroke is drawn up to where the finger lifts. */
    @Test
    public void aFreehandStrokeEndsWhereTheFingerLifts() {
        stroke(100, 100, 300, 100);
        List<Float> points = objects().get(0).points;
        // Points are x, y pairs, so size - 2 is the last x. It must match the lift point 300, not
        // the midway move at 200; the delta of 1 allows rounding.
        assertEquals(300f, points.get(points.size() - 2), 1f);
    }

    /** Red from the colour menu is shown on the colour button and drawn with. */
    @Test
    public void aColourPickedIsShownAndDrawnWith() {
        // Black is the starting colour, before any pick.
        assertTrue(shows(button(R.id.colorsBtn), R.drawable.zm_whiteboard_color_black));
        click(R.id.colorsBtn);
        pick(R.id.rvList, 1);
        assertTrue(shows(button(R.id.colorsBtn), R.drawable.zm_whiteboard_color_red));
        stroke(100, 100, 300, 100);
        assertEquals(RED, objects().get(0).color);
    }

    /** Undo takes the stroke back and redo brings it again; the buttons are enabled as the engine says. */
    @Test
    public void undoAndRedoFollowTheEngine() {
        // Nothing has been drawn yet, so the engine reports nothing to undo.
        assertFalse(button(R.id.undoBtn).isEnabled());
        stroke(100, 100, 300, 100);
        assertTrue(button(R.id.undoBtn).isEnabled());
        assertFalse(button(R.id.redoBtn).isEnabled());
        click(R.id.undoBtn);
        assertTrue(objects().isEmpty());
        assertFalse(button(R.id.undoBtn).isEnabled());
        assertTrue(button(R.id.redoBtn).isEnabled());
        click(R.id.redoBtn);
        assertEquals(1, objects().size());
    }

    /** Zoom in and out change the percentage shown; tapping it resets to 100%. */
    @Test
    public void zoomShowsItsPercentage() {
        TextView percentage = conf.findViewById(R.id.percentage);
        assertEquals("100%", percentage.getText().toString());
        // Each zoom step is 25 points: 100 → 125, then two zoom-outs give 75.
        click(R.id.zoomin);
        assertEquals("125%", percentage.getText().toString());
        click(R.id.zoomout);
        click(R.id.zoomout);
        assertEquals("75%", percentage.getText().toString());
        click(R.id.percentage);
        assertEquals("100%", percentage.getText().toString());
    }

    /** "+" adds a page, shown on the pages button and in one row of the list; a page is switched to and deleted. */
    @Test
    public void pagesAreAddedSwitchedAndDeleted() {
        // With one page the key set holds one id, so its iteration order does not matter here.
        long first = board.pages.keySet().iterator().next();
        click(R.id.pagesBtn);
        // With one page the list has that page at row 0 and "+" at row 1, so picking 1 adds a
        // page.
        pick(R.id.pagesRv, 1);
        assertEquals(2, board.pages.size());
        assertTrue(shows(button(R.id.pagesBtn), R.drawable.zm_whiteboard_toolbar_pages_2));
        click(R.id.pagesBtn);
        RecyclerView list = popup().getContentView().findViewById(R.id.pagesRv);
        // Two pages plus the "+" row give three rows, laid out three to a row.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // The page just added is the current one and is shown selected.
        assertTrue(item(R.id.pagesRv, 1).isSelected());
        // The first page is switched back to, so the next stroke must land on it.
        pick(R.id.pagesRv, 0);
        stroke(100, 100, 200, 100);
        assertEquals(1, board.pages.get(first).size());
        click(R.id.pagesBtn);
        item(R.id.pagesRv, 1).findViewById(R.id.ivDelete).performClick();
        idle();
        assertEquals(1, board.pages.size());
        assertTrue(shows(button(R.id.pagesBtn), R.drawable.zm_whiteboard_toolbar_pages));

        // Another editor adds two pages; the engine reports each list before the screen has shown the first.
        board.pages.put(9001L, new ArrayList<>());
        board.pages.put(9002L, new ArrayList<>());
        AnnoUIControllerEventSink sink = ZmAnnotationMgr.getInstance().getUIControllerEventSink();
        // Both lists are sent before the pages popup is reopened; the popup must show the latest
        // one, three pages plus "+", four rows.
        sink.updatePageList(new long[] {first, 9001L});
        sink.updatePageList(new long[] {first, 9001L, 9002L});
        click(R.id.pagesBtn);
        list = popup().getContentView().findViewById(R.id.pagesRv);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    /** Text pasted into a note goes in at the cursor, once, beside what was typed. */
    @Test
    public void textPastedIntoANoteGoesInAtTheCursor() {
        click(R.id.stickyNoteBtn);
        tap(R.id.annoInputView, 100, 100);
        // The note's editor is the first child of annoNoteView.
        EditText note = (EditText) ((ViewGroup) conf.findViewById(R.id.annoNoteView)).getChildAt(0);
        note.setText("Buy  today");
        // In "Buy  today" index 4 lies between the two spaces, so pasting "milk" there gives "Buy
        // milk today".
        note.setSelection(4);
        ((ClipboardManager) conf.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, "milk"));
        // Pasting goes through the editor's context-menu handler, the path a user's Paste takes.
        note.onTextContextMenuItem(android.R.id.paste);
        assertEquals("Buy milk today", note.getText().toString());
    }

    /** A sticky note is made with a tap, typed, made bold, moved and kept with a tap outside; then a text box. */
    @Test
    public void aStickyNoteAndATextBoxAreTypedAndKept() {
        click(R.id.stickyNoteBtn);
        tap(R.id.annoInputView, 100, 100);
        View note = conf.findViewById(R.id.annoNoteView);
        assertEquals(View.VISIBLE, note.getVisibility());
        ((EditText) ((ViewGroup) note).getChildAt(0)).setText("Buy milk");
        // The text-style popup is the latest one once the note is open.
        View bold = popup().getContentView().findViewById(R.id.ivBold);
        bold.performClick();
        assertTrue(bold.isSelected());
        // These touches go to the note itself, so dragging (200, 200) to (300, 250) moves it by
        // (100, 50): the note made at (100, 100) is saved at (200, 150).
        touch(note, MotionEvent.ACTION_DOWN, 200, 200);
        touch(note, MotionEvent.ACTION_MOVE, 300, 250);
        touch(note, MotionEvent.ACTION_UP, 300, 250);
        // A tap far from the note's content, sent to the note view, commits the note and hides the
        // editor.
        tap(R.id.annoNoteView, 900, 1500);
        assertEquals(View.GONE, note.getVisibility());
        DrawnObject saved = objects().get(0);
        assertEquals(AnnoToolType.ANNO_TOOL_TYPE_STICKY_NOTE.ordinal(), saved.tool);
        assertEquals("Buy milk", saved.text);
        assertEquals(200f, saved.points.get(0), 0.5f);
        assertEquals(150f, saved.points.get(1), 0.5f);
        // After a note is kept, the tool returns to select.
        assertTrue(button(R.id.selectBtn).isSelected());
        click(R.id.textBtn);
        tap(R.id.annoInputView, 100, 600);
        View box = conf.findViewById(R.id.annoTextBox);
        ((EditText) ((ViewGroup) box).getChildAt(0)).setText("Agenda");
        tap(R.id.annoTextBox, 900, 1500);
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(AnnoToolType.ANNO_TOOL_TYPE_TEXTBOX.ordinal(), objects().get(1).tool);
        assertEquals("Agenda", objects().get(1).text);
    }

    /** A selected stroke's menu bar recolours it, duplicates it and deletes it. */
    @Test
    public void aSelectedObjectIsEditedFromItsMenuBar() {
        stroke(100, 100, 300, 100);
        click(R.id.selectBtn);
        // (200, 100) is the stroke's midpoint, so the select tool picks it and shows its menu bar.
        tap(R.id.annoInputView, 200, 100);
        // The bar is kept in a local because later popups replace what popup() returns.
        PopupWindow bar = popup();
        assertTrue(bar.isShowing());
        clickIn(bar, R.id.ivColor);
        pick(R.id.rvList, 1);
        assertEquals(RED, objects().get(0).color);
        assertTrue(shows(bar.getContentView().findViewById(R.id.ivColor), R.drawable.zm_whiteboard_color_red));
        // More opens a second popup, so its items are found through popup() and not through the
        // bar.
        clickIn(bar, R.id.ivMore);
        clickIn(popup(), R.id.tvDullicate);
        assertEquals(2, objects().size());
        clickIn(bar, R.id.ivMore);
        clickIn(popup(), R.id.tvDelete);
        assertEquals(1, objects().size());
        // Deleting the selected object also closes its menu bar.
        assertFalse(bar.isShowing());
    }

    /** Rules: the colour button is covered for a tool without colour; at 12 pages the list offers no "+". */
    @Test
    public void colourCoverFollowsTheToolAndPagesStopAtTwelve() {
        click(R.id.eraserBtn);
        // The eraser has no colour, so the cover over the colour button is shown.
        assertEquals(View.VISIBLE, conf.findViewById(R.id.colorDisableBtn).getVisibility());
        // Each pass clicks "+", which sits at the row equal to the current page count; 11 passes
        // take the board from 1 page to 12.
        for (int pages = 1; pages < 12; pages++) {
            click(R.id.pagesBtn);
            pick(R.id.pagesRv, pages);
        }
        assertEquals(12, board.pages.size());
        click(R.id.pagesBtn);
        // At 12 pages the list holds only the pages, with no "+" row.
        assertEquals(12, ((RecyclerView) popup().getContentView().findViewById(R.id.pagesRv)).getAdapter().getItemCount());
        assertTrue(shows(button(R.id.pagesBtn), R.drawable.zm_whiteboard_toolbar_pages_12));
    }

    private List<DrawnObject> objects() {
        // Every page's objects flattened into one list in the map's iteration order.
        return board.pages.values().stream().flatMap(List::stream).collect(Collectors.toList());
    }

    private ImageView button(int id) {
        return conf.findViewById(id);
    }

    private boolean shows(ImageView view, int drawable) {
        // The drawable instances differ, so they are compared by their shared constant state.
        return view.getDrawable().getConstantState() == ContextCompat.getDrawable(conf, drawable).getConstantState();
    }

    private void click(int id) {
        // Advances the main looper clock one second before each click, so consecutive clicks are a
        // second apart in looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        conf.findViewById(id).performClick();
        idle();
    }

    private static PopupWindow popup() {
        // Reads the latest popup window recorded by Robolectric's shadow application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void pick(int listId, int position) {
        item(listId, position).performClick();
        idle();
    }

    private static void clickIn(PopupWindow popup, int id) {
        popup.getContentView().findViewById(id).performClick();
        idle();
    }

    /** The row at this position of a list in the popup shown last. */
    private static View item(int listId, int position) {
        idle();
        RecyclerView list = popup().getContentView().findViewById(listId);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would fail here with a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void stroke(float x1, float y1, float x2, float y2) {
        View input = conf.findViewById(R.id.annoInputView);
        touch(input, MotionEvent.ACTION_DOWN, x1, y1);
        // A single move at the midpoint lies between the down and up points.
        touch(input, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(input, MotionEvent.ACTION_UP, x2, y2);
    }

    private void tap(int viewId, float x, float y) {
        touch(conf.findViewById(viewId), MotionEvent.ACTION_DOWN, x, y);
        touch(conf.findViewById(viewId), MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same; the event is recycled after dispatch, once the
        // view has handled it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }
}
