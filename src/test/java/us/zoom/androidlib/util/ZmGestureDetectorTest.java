/*
 * Drives ZmGestureDetector with synthetic MotionEvents and checks which gesture callbacks it
 * makes: tap, double tap, long press, drag with fling, pinch zoom and two-finger drag. Each
 * listener method appends a short string to heard, with coordinates truncated to int where the
 * test checks them. touch and two time each event relative to the last ACTION_DOWN. Before
 * delivering an event they idle the main looper up to its time, so the detector's delayed
 * callbacks run on the same clock as the events.
 */
package us.zoom.androidlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZmGestureDetectorTest {
    private final List<String> heard = new ArrayList<>();
    private ZmGestureDetector detector;
    /**
     * Uptime of the last ACTION_DOWN; every event time is this plus its offset, so each gesture
     * must begin with a down.
     */
    private long downTime;

    @Before
    public void setUp() {
        detector = new ZmGestureDetector(RuntimeEnvironment.getApplication());
        detector.setOnGestureListener(new ZmGestureDetector.SimpleZmOnGestureListener() {
            @Override public void onClick(float x, float y) { heard.add("click " + (int) x + "," + (int) y); }
            @Override public void onDoubleClick(float x, float y) { heard.add("double"); }
            @Override public void onLongClick(float x, float y) { heard.add("long"); }
            @Override public void onDragBegan(float x, float y) { heard.add("dragBegan " + (int) x); }
            @Override public void onDragging(float dx, float dy, float ldx, float ldy) { heard.add("dragging " + (int) dx + " " + (int) ldx); }
            // Only the sign of vx is recorded: a positive x velocity is written as a fling.
            @Override public void onDragFinished(float vx, float vy) { heard.add(vx > 0 ? "dragFinished flung" : "dragFinished"); }
            @Override public void onZoomBegan(float x, float y) { heard.add("zoomBegan"); }
            // Only whether the scale is above 1 is recorded, as zoomIn or zoomOut.
            @Override public void onZooming(float scale, float cx, float cy, float last, float cur) { heard.add(scale > 1 ? "zoomIn" : "zoomOut"); }
            @Override public void onZoomFinished() { heard.add("zoomFinished"); }
            @Override public void onMultiDragBegan(float x, float y, int count) { heard.add("multiBegan " + count); }
            @Override public void onMultiDragging(float dx, float dy, float ldx, float ldy, int count) { heard.add("multiDragging " + (int) dy); }
            @Override public void onMultiDragFinished() { heard.add("multiFinished"); }
        });
    }

    @Test
    public void tapDoubleTapAndLongPressAreTold() {
        touch(MotionEvent.ACTION_DOWN, 0, 40, 60);
        touch(MotionEvent.ACTION_UP, 50, 40, 60);
        // The click is checked only after 400 ms of idle, so any wait for a second tap has passed.
        idle(400);
        assertEquals(List.of("click 40,60"), heard);

        heard.clear();
        touch(MotionEvent.ACTION_DOWN, 0, 40, 60);
        touch(MotionEvent.ACTION_UP, 50, 40, 60);
        // The second down comes 100 ms after the first up and 2 px right, 1 px down. The pair
        // gives "double" and no single click.
        touch(MotionEvent.ACTION_DOWN, 150, 42, 61);
        touch(MotionEvent.ACTION_UP, 200, 42, 61);
        idle(400);
        assertEquals(List.of("double"), heard);

        heard.clear();
        touch(MotionEvent.ACTION_DOWN, 0, 40, 60);
        // Holding 1000 ms without moving lets the long press fire. The 100 px move after it must
        // then start no drag.
        idle(1000);
        touch(MotionEvent.ACTION_MOVE, 1000, 140, 60);
        touch(MotionEvent.ACTION_UP, 1010, 140, 60);
        assertEquals("a long press claims the touch: no drag after it", List.of("long"), heard);
    }

    @Test
    public void dragEndsWithTheFlingVelocity() {
        touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
        // Each move goes 30 px right in 10 ms. dragBegan gets the down x, 100. onDragging gets the
        // total dx from the down and the dx of the last step: 30 and 30, then 60 and 30.
        touch(MotionEvent.ACTION_MOVE, 10, 130, 100);
        touch(MotionEvent.ACTION_MOVE, 20, 160, 100);
        touch(MotionEvent.ACTION_UP, 30, 190, 100);
        assertEquals("dragBegan 100", heard.get(0));
        assertEquals("dragging 30 30", heard.get(1));
        assertEquals("dragging 60 30", heard.get(2));
        // Only the first three entries and the last are checked. 90 px in 30 ms gives a positive x
        // velocity, so the drag ends as a fling.
        assertEquals("dragFinished flung", heard.get(heard.size() - 1));
        idle(400);
        // Idling past any click timeout after the drag must add no click at the release point.
        assertTrue("no click after a drag", !heard.contains("click 190,100"));
    }

    @Test
    public void pinchZoomsAndBlocksTheMultiDrag() {
        // The fingers start 200 px apart (x 60 and 260), then move to 240 and 360 px apart, so the
        // span grows and the scale is above 1. One zoomIn is expected for two moves. No multi-drag
        // is expected even though the midpoint moves from x 160 to 180.
        two(MotionEvent.ACTION_DOWN, 0, 1, 60, 300, 0, 0);
        // The pointer index in the action's upper bits marks pointer 1 as the finger going down or
        // up.
        two(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 2, 60, 300, 260, 300);
        two(MotionEvent.ACTION_MOVE, 20, 2, 40, 300, 280, 300);
        two(MotionEvent.ACTION_MOVE, 30, 2, 0, 300, 360, 300);
        two(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 2, 0, 300, 360, 300);
        // With count 1 only the first coordinate pair is used; the zeros are ignored.
        two(MotionEvent.ACTION_UP, 50, 1, 0, 300, 0, 0);
        assertEquals(List.of("zoomBegan", "zoomIn", "zoomFinished"), heard);
    }

    @Test
    public void twoFingerScrollIsAMultiDrag() {
        twoFingerScroll();
        // Both fingers move 50 px down per move. onMultiDragging gets the total dy from the start,
        // 50 then 100, with 2 fingers.
        assertEquals(List.of("multiBegan 2", "multiDragging 50", "multiDragging 100", "multiFinished"), heard);
    }

    @Test
    public void aCancelledTwoFingerScrollLetsTheNextOneBegin() {
        two(MotionEvent.ACTION_DOWN, 0, 1, 100, 100, 0, 0);
        two(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 2, 100, 100, 200, 100);
        two(MotionEvent.ACTION_MOVE, 20, 2, 100, 150, 200, 150);
        // The gesture ends by cancel, with no pointer up. The next scroll must still begin with
        // multiBegan, so the cancel has to reset the multi-drag state.
        two(MotionEvent.ACTION_CANCEL, 30, 2, 100, 150, 200, 150);
        heard.clear();
        twoFingerScroll();
        assertEquals("multiBegan 2", heard.get(0));
    }

    /**
     * Down at (100,100), a second finger at (200,100) 10 ms later, both fingers 50 px down twice,
     * then lifted second finger first.
     */
    private void twoFingerScroll() {
        two(MotionEvent.ACTION_DOWN, 0, 1, 100, 100, 0, 0);
        two(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 2, 100, 100, 200, 100);
        two(MotionEvent.ACTION_MOVE, 20, 2, 100, 150, 200, 150);
        two(MotionEvent.ACTION_MOVE, 30, 2, 100, 200, 200, 200);
        two(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 2, 100, 200, 200, 200);
        two(MotionEvent.ACTION_UP, 50, 1, 100, 200, 0, 0);
    }

    private void touch(int action, long at, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        // Any timeout due before the event fires first; an event time already past is not waited
        // for.
        idleUntil(downTime + at);
        // A single-pointer event with metaState 0. It is recycled right after onTouchEvent, so the
        // detector must not hold on to it.
        MotionEvent event = MotionEvent.obtain(downTime, downTime + at, action, x, y, 0);
        detector.onTouchEvent(event);
        event.recycle();
    }

    /**
     * Builds an event with count pointers; ids 0 and 1 take (x0,y0) and (x1,y1), with pressure and
     * size 1.
     */
    private void two(int action, long at, int count, float x0, float y0, float x1, float y1) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        idleUntil(downTime + at);
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        float[][] xy = {{x0, y0}, {x1, y1}};
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i][0];
            coords[i].y = xy[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The trailing arguments are metaState, buttonState, xPrecision 1, yPrecision 1, deviceId,
        // edgeFlags, source and flags; all except the precisions are 0.
        MotionEvent event = MotionEvent.obtain(downTime, downTime + at, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
        detector.onTouchEvent(event);
        event.recycle();
    }

    /**
     * Idles only forward: a time at or before now does nothing.
     */
    private static void idleUntil(long time) {
        long now = SystemClock.uptimeMillis();
        if (time > now) {
            idle(time - now);
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
