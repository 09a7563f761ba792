/*
 * Checks several static helpers. ZmChatTopicUtils fits names and a "+n" remainder into a pixel
 * width. ZmConstraintHelperUtils keeps each Flow member's own visibility. ZmActivityUtils refuses
 * starts from blacklisted activities. ZmExceptionDumpUtils reports errors, and ZmFoldableUtils
 * gives no window layout info.
 */
package us.zoom.androidlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.helper.widget.Flow;

import com.belrozo.videobox.IMActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import us.zoom.androidlib.app.ZMActivity;

@RunWith(RobolectricTestRunner.class)
public class ZmUtilsTest {
    @Test
    public void chatTopicFitsAsManyNamesAsTheWidthHolds() {
        Paint paint = new Paint();
        paint.setTextSize(20);
        List<String> names = List.of("Ann", "Bob", "Catherine");
        // Widths are measured with the same Paint the helper is given and rounded up, so the
        // expected string just fits.
        int width = (int) Math.ceil(paint.measureText("Ann, Bob, +3"));
        // Three names with a total count of 5: two names fit this width, and the remainder 5 - 2 =
        // 3 is shown as +3.
        assertEquals("Ann, Bob, +3", ZmChatTopicUtils.preSequenceGenerator(names, width, paint, 5, null));
        int wide = (int) Math.ceil(paint.measureText("Ann, Bob, Cath\u2026, +2"));
        // A little wider: Catherine is cut to "Cath" plus an ellipsis (U+2026) so it fits as a
        // third name, leaving 5 - 3 = 2.
        assertEquals("Ann, Bob, Cath\u2026, +2", ZmChatTopicUtils.preSequenceGenerator(names, wide, paint, 5, null));
        // When all names fit, no "+n" follows, even with a count (2) smaller than the number of
        // names.
        assertEquals("Ann, Bob, Catherine",
                ZmChatTopicUtils.preSequenceGenerator(names, 10000, paint, 2, null));
        // The template's %s takes the whole result, and the width is measured with the parentheses
        // included.
        assertEquals("(Ann, Bob, +3)", ZmChatTopicUtils.preSequenceGenerator(names,
                (int) Math.ceil(paint.measureText("(Ann, Bob, +3)")), paint, 5, "(%s)"));
        assertEquals("nothing fits: the count alone, in the template", "(+5)",
                ZmChatTopicUtils.preSequenceGenerator(names, 1, paint, 5, "(%s)"));
        // An empty list with count 0 gives the empty string.
        assertEquals("", ZmChatTopicUtils.preSequenceGenerator(List.of(), 100, paint, 0, null));
    }

    @Test
    public void flowShownAgainGivesEachMemberItsOwnVisibility() {
        ActivityController<IMActivity> home = Robolectric.buildActivity(IMActivity.class).setup();
        ConstraintLayout layout = new ConstraintLayout(home.get());
        View shown = new View(home.get());
        shown.setId(View.generateViewId());
        View hidden = new View(home.get());
        hidden.setId(View.generateViewId());
        Flow flow = new Flow(home.get());
        flow.setId(View.generateViewId());
        layout.addView(shown);
        layout.addView(hidden);
        layout.addView(flow);
        flow.setReferencedIds(new int[] {shown.getId(), hidden.getId()});
        home.get().setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();

        // One member is hidden on its own before the whole flow is hidden. This lets the test
        // check that showing the flow again restores only the other member.
        ZmConstraintHelperUtils.setVisibility(flow, hidden, View.GONE);
        assertEquals(View.GONE, hidden.getVisibility());
        ZmConstraintHelperUtils.setVisibility(flow, View.GONE, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, shown.getVisibility());
        // While the flow is hidden, asking a member to become visible leaves it GONE.
        ZmConstraintHelperUtils.setVisibility(flow, hidden, View.VISIBLE);
        assertEquals("a hidden flow keeps its members hidden", View.GONE, hidden.getVisibility());
        ZmConstraintHelperUtils.setVisibility(flow, hidden, View.GONE);
        // hidden is set GONE again before the flow is shown; shown must come back while hidden
        // stays GONE.
        ZmConstraintHelperUtils.setVisibility(flow, View.VISIBLE, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals("the member hidden on its own stays hidden", View.GONE, hidden.getVisibility());
        home.pause().stop().destroy();
    }

    @Test
    public void activityStartsAreRefusedFromABlacklistedSource() {
        ActivityController<ZMActivity> source = Robolectric.buildActivity(ZMActivity.class).setup();
        ActivityController<IMActivity> home = Robolectric.buildActivity(IMActivity.class).setup();
        // The blacklist is held statically, and nothing here removes ZMActivity from it.
        ZmActivityUtils.addBlackListSourceActivity(ZMActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMActivity.class);
        // A refused start returns false and launches nothing, so the shadow has no next started
        // activity.
        assertFalse(ZmActivityUtils.startActivity(source.get(), intent));
        assertNull(shadowOf(source.get()).getNextStartedActivity());
        assertTrue("the blacklist matches the exact class only", ZmActivityUtils.startActivity(home.get(), intent));
        assertEquals(IMActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        // A null intent is refused with false.
        assertFalse(ZmActivityUtils.startActivity(home.get(), null));
        source.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    @Test
    public void programmingErrorsAreReportedWithoutACrash() {
        // None of these calls may throw here; each reports the problem instead.
        ZmExceptionDumpUtils.throwNullPointException("npe");
        ZmExceptionDumpUtils.throwIllegalThreadStateException("thread");
        ZmExceptionDumpUtils.throwRuntimeException(new IllegalStateException("state"));
        ZmExceptionDumpUtils.dump("type", "message");
        // For a checked Exception, throwThrowable throws a RuntimeException that reaches the
        // caller.
        assertThrows(RuntimeException.class, () -> ZmExceptionDumpUtils.throwThrowable(new Exception("always")));
    }

    @Test
    public void foldableInfoIsNotGiven() {
        assertNull(ZmFoldableUtils.getWindowLayoutInfo(RuntimeEnvironment.getApplication(), true));
    }
}
