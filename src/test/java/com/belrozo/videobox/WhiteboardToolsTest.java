package com.belrozo.videobox;

import static com.belrozo.videobox.MeetingRun.engine;
import static com.belrozo.videobox.MeetingRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import us.zoom.videomeetings.R;

/** The whiteboard's tools on a tablet, as its owner: tools, colour, undo/redo, zoom, pages, text and note, object menus (J3-J9). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w600dp-h960dp-port-xhdpi")
public class WhiteboardToolsTest {
    private static final int RED = 0xFFE02828;
    private final MeetingRun run = new MeetingRun();
    private ConfActivityNormal conf;
    private CloudWhiteboard board;

    @Before
    public void openWhiteboard() {
        conf = run.startMeeting();
        board = engine().getCloudDocumentMgr().addCloudWhiteboard("Plan");
        DashboardSharePreviewFragment.show(conf.getSupportFragmentManager(), board.docId, board.name);
        idle();
        for (Fragment sheet : conf.getSupportFragmentManager().getFragments()) {
            if (sheet instanceof DashboardSharePreviewFragment) {
                sheet.requireView().findViewById(R.id.btnOpen).performClick();
            }
        }
        idle();
    }

    @After
    public void tearDown() {
        engine().getCloudDocumentMgr().stopAllCloudWhiteboard();
        idle();
        run.finish();
    }

    /** J3: the shape menu's triangle and the draw menu's thick highlighter become the tool, shown on the toolbar. */
    @Test
    public void aToolPickedInItsMenuIsShownAndDrawsWith() {
        click(R.id.shapeBtn);
        item(popup(), R.id.rvList, 3).performClick();
        idle();
        assertTrue(button(R.id.shapeBtn).isSelected());
        assertTrue(shows(button(R.id.shapeBtn), R.drawable.zm_whiteboard_toolbar_shape_triangle));
        stroke(100, 100, 300, 300);
        assertEquals(AnnoToolType.ANNO_TOOL_TYPE_AUTO_TRIANGLE.ordinal(), objects().get(0).tool);

        click(R.id.freenhandBtn);
        PopupWindow draw = popup();
        draw.getContentView().findViewById(R.id.ivDrawThick).performClick();
        draw.getContentView().findViewById(R.id.ivDrawHighlighter).performClick();
        idle();
        assertTrue(button(R.id.freenhandBtn).isSelected());
        assertFalse(button(R.id.shapeBtn).isSelected());
        assertTrue(shows(button(R.id.freenhandBtn), R.drawable.zm_whiteboard_toolbar_highlighter));
        stroke(100, 400, 300, 400);
        assertEquals(AnnoToolType.ANNO_TOOL_TYPE_HIGHLIGHTER.ordinal(), objects().get(1).tool);
        assertEquals(3, objects().get(1).width);
    }

    /** J4: red from the colour menu is shown on the colour button and drawn with. */
    @Test
    public void aColourPickedIsShownAndDrawnWith() {
        assertTrue(shows(button(R.id.colorsBtn), R.drawable.zm_whiteboard_color_black));
        click(R.id.colorsBtn);
        item(popup(), R.id.rvList, 1).performClick();
        idle();
        assertTrue(shows(button(R.id.colorsBtn), R.drawable.zm_whiteboard_color_red));
        stroke(100, 100, 300, 100);
        assertEquals(RED, objects().get(0).color);
    }

    /** J5: undo takes the stroke back and redo brings it again; the buttons are enabled as the engine says. */
    @Test
    public void undoAndRedoFollowTheEngine() {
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
        assertTrue(button(R.id.undoBtn).isEnabled());
    }

    /** J6: zoom in and out change the percentage shown; tapping it resets to 100%. */
    @Test
    public void zoomShowsItsPercentage() {
        assertEquals("100%", percentage());
        click(R.id.zoomin);
        assertEquals("125%", percentage());
        click(R.id.zoomout);
        click(R.id.zoomout);
        assertEquals("75%", percentage());
        click(R.id.percentage);
        assertEquals("100%", percentage());
    }

    /** J7: "+" adds a page, shown on the pages button and in one row of the list; a page is switched to and deleted. */
    @Test
    public void pagesAreAddedSwitchedAndDeleted() {
        long first = board.pages.keySet().iterator().next();
        click(R.id.pagesBtn);
        item(popup(), R.id.pagesRv, 1).performClick();
        idle();
        assertEquals(2, board.pages.size());
        assertTrue(shows(button(R.id.pagesBtn), R.drawable.zm_whiteboard_toolbar_pages_2));

        click(R.id.pagesBtn);
        PopupWindow pages = popup();
        RecyclerView list = pages.getContentView().findViewById(R.id.pagesRv);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertTrue(item(pages, R.id.pagesRv, 1).isSelected());
        item(pages, R.id.pagesRv, 0).performClick();
        idle();
        stroke(100, 100, 200, 100);
        assertEquals(1, board.pages.get(first).size());

        click(R.id.pagesBtn);
        item(popup(), R.id.pagesRv, 1).findViewById(R.id.ivDelete).performClick();
        idle();
        assertEquals(1, board.pages.size());
        assertTrue(shows(button(R.id.pagesBtn), R.drawable.zm_whiteboard_toolbar_pages));
    }

    /** J8: a sticky note is made with a tap, typed, made bold, moved, and kept with a tap outside; the select tool follows. */
    @Test
    public void aStickyNoteIsTypedFormattedMovedAndKept() {
        click(R.id.stickyNoteBtn);
        tap(R.id.annoInputView, 100, 100);
        View note = conf.findViewById(R.id.annoNoteView);
        assertEquals(View.VISIBLE, note.getVisibility());
        EditText text = (EditText) ((ViewGroup) note).getChildAt(0);
        text.setText("Buy milk");
        View bold = popup().getContentView().findViewById(R.id.ivBold);
        bold.performClick();
        assertTrue(bold.isSelected());
        touch(note, MotionEvent.ACTION_DOWN, 200, 200);
        touch(note, MotionEvent.ACTION_MOVE, 300, 250);
        touch(note, MotionEvent.ACTION_UP, 300, 250);

        tap(R.id.annoNoteView, 900, 1500);
        assertEquals(View.GONE, note.getVisibility());
        DrawnObject saved = objects().get(0);
        assertEquals(AnnoToolType.ANNO_TOOL_TYPE_STICKY_NOTE.ordinal(), saved.tool);
        assertEquals("Buy milk", saved.text);
        assertEquals(200f, saved.points.get(0), 0.5f);
        assertEquals(150f, saved.points.get(1), 0.5f);
        assertTrue(button(R.id.selectBtn).isSelected());
    }

    /** J8: a new text box's text is saved when its editing ends. */
    @Test
    public void aNewTextBoxIsSavedWhenItsEditingEnds() {
        click(R.id.textBtn);
        tap(R.id.annoInputView, 100, 100);
        View box = conf.findViewById(R.id.annoTextBox);
        ((EditText) ((ViewGroup) box).getChildAt(0)).setText("Agenda");
        tap(R.id.annoTextBox, 900, 1500);
        assertEquals(View.GONE, box.getVisibility());
        assertEquals("Agenda", objects().get(0).text);
        assertEquals(AnnoToolType.ANNO_TOOL_TYPE_TEXTBOX.ordinal(), objects().get(0).tool);
    }

    /** J9: a selected stroke's menu bar recolours it, duplicates it and deletes it. */
    @Test
    public void aSelectedObjectIsEditedFromItsMenuBar() {
        stroke(100, 100, 300, 100);
        click(R.id.selectBtn);
        tap(R.id.annoInputView, 200, 100);
        PopupWindow bar = popup();
        assertTrue(bar.isShowing());

        bar.getContentView().findViewById(R.id.ivColor).performClick();
        item(popup(), R.id.rvList, 1).performClick();
        idle();
        assertEquals(RED, objects().get(0).color);
        assertTrue(shows((ImageView) bar.getContentView().findViewById(R.id.ivColor), R.drawable.zm_whiteboard_color_red));

        bar.getContentView().findViewById(R.id.ivMore).performClick();
        popup().getContentView().findViewById(R.id.tvDullicate).performClick();
        idle();
        assertEquals(2, objects().size());

        tap(R.id.annoInputView, 200, 100);
        assertTrue(bar.isShowing());
        bar.getContentView().findViewById(R.id.ivMore).performClick();
        popup().getContentView().findViewById(R.id.tvDelete).performClick();
        idle();
        assertEquals(1, objects().size());
        assertFalse(bar.isShowing());
    }

    private List<DrawnObject> objects() {
        List<DrawnObject> all = new ArrayList<>();
        for (List<DrawnObject> page : board.pages.values()) {
            all.addAll(page);
        }
        return all;
    }

    private ImageView button(int id) {
        return conf.findViewById(id);
    }

    private String percentage() {
        return ((TextView) conf.findViewById(R.id.percentage)).getText().toString();
    }

    private boolean shows(ImageView view, int drawable) {
        return view.getDrawable().getConstantState() == ContextCompat.getDrawable(conf, drawable).getConstantState();
    }

    /** A click as a user makes it, a while after the last. */
    private void click(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        conf.findViewById(id).performClick();
        idle();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The row at this position of a list in a popup, laid out as shown. */
    private static View item(PopupWindow popup, int listId, int position) {
        RecyclerView list = popup.getContentView().findViewById(listId);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            View root = popup.getContentView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1900, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder.itemView;
    }

    private void stroke(float x1, float y1, float x2, float y2) {
        View input = conf.findViewById(R.id.annoInputView);
        touch(input, MotionEvent.ACTION_DOWN, x1, y1);
        touch(input, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(input, MotionEvent.ACTION_UP, x2, y2);
    }

    private void tap(int viewId, float x, float y) {
        View view = conf.findViewById(viewId);
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }
}
