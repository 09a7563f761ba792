/*
 * Checks that ZmKeyboardDetector2 keeps one instance per activity and reports the soft keyboard
 * from the gap between its probe popup's height and the decor view's height. The test gets the
 * detector and adds the listener before the activity resumes. It reads the private popup by
 * reflection and lays out the probe by hand to imitate a keyboard.
 */
package us.zoom.androidlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.belrozo.videobox.IMActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.widget.ZMKeyboardDetector;

@RunWith(RobolectricTestRunner.class)
public class ZmKeyboardDetector2Test {
    @Test
    public void keyboardOpeningAndClosingIsTold() throws Exception {
        ActivityController<IMActivity> home = Robolectric.buildActivity(IMActivity.class).create().start();
        ZmKeyboardDetector2 detector = ZmKeyboardDetector2.getInstance(home.get());
        assertSame(detector, ZmKeyboardDetector2.getInstance(home.get()));
        List<String> heard = new ArrayList<>();
        detector.addKeyboardListener(new ZMKeyboardDetector.KeyboardListener() {
            @Override public void onKeyboardOpen() { heard.add("open"); }
            @Override public void onKeyboardClosed() { heard.add("closed"); }
        });
        // Resuming shows the popup; idling runs its first layout, which at full height is heard as
        // "closed".
        home.resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is private, so the field name here must match the class.
        Field field = ZmKeyboardDetector2.class.getDeclaredField("mPopupWindow");
        field.setAccessible(true);
        PopupWindow popup = (PopupWindow) field.get(detector);
        assertTrue(popup.isShowing());
        assertEquals("the full-height probe is laid out: no keyboard", List.of("closed"), heard);
        heard.clear();

        int decorHeight = home.get().getWindow().getDecorView().getHeight();
        View probe = popup.getContentView();
        // A probe 300 px shorter than the decor view is read as a keyboard 300 px high, which
        // opens it.
        probe.layout(0, 0, 0, decorHeight - 300);
        assertTrue(detector.isKeyboardOpen());
        assertEquals(300, detector.getKeyboardHeight());
        // Shrinking the gap to 50 px counts as closed again, giving the second event.
        probe.layout(0, 0, 0, decorHeight - 50);
        assertFalse("50 px is under 100 dp: an inset, not a keyboard", detector.isKeyboardOpen());
        assertEquals(List.of("open", "closed"), heard);

        // Destroying the activity dismisses the popup and drops its detector, so getInstance then
        // gives null.
        home.pause().stop().destroy();
        assertFalse(popup.isShowing());
        assertNull("no detector for a destroyed activity", ZmKeyboardDetector2.getInstance(home.get()));
    }
}
