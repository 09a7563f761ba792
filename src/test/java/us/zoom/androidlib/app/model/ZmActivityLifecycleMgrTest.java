/*
 * Checks under Robolectric that the shared ZmActivityLifecycleMgr tells an IUIStateListener when
 * the app comes to the front and, after a delay, when it goes to the back. It also checks that the
 * manager tracks the top and active activity and finishes activities on request. Each test adds
 * the listener to the singleton, and tearDown removes it. Time moves only when the paused main
 * looper is idled, so delayed callbacks fire only inside idle.
 */
package us.zoom.androidlib.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belrozo.videobox.IMActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;

@RunWith(RobolectricTestRunner.class)
public class ZmActivityLifecycleMgrTest {
    /**
     * Every callback in order of arrival: "front X" with the activity's simple class name, or
     * "back". The assertions compare the whole list or single entries of it.
     */
    private final List<String> heard = new ArrayList<>();
    private final IUIStateListener listener = new IUIStateListener() {
        @Override
        public void onUIMoveToForegroundInStable(Activity activity) {
            heard.add("front " + activity.getClass().getSimpleName());
        }

        @Override
        public void onUIMoveToBackgroundInStable() {
            heard.add("back");
        }
    };

    @After
    public void tearDown() {
        // The manager is a singleton that outlives each test, so without this a finished test's
        // listener would stay registered and keep being called.
        ZmActivityLifecycleMgr.getInstance().removeUIStateListener(listener);
    }

    @Test
    public void launcherGoingToTheBackgroundAndBackIsHeard() {
        ZmActivityLifecycleMgr mgr = ZmActivityLifecycleMgr.getInstance();
        mgr.addUIStateListener(listener);
        ActivityController<IMActivity> home = Robolectric.buildActivity(IMActivity.class).setup();
        idle(0);
        assertEquals(List.of("front IMActivity"), heard);
        assertSame(home.get(), mgr.getTopActivity());
        assertSame(home.get(), mgr.getActiveActivity());
        assertTrue(mgr.isAtFront());

        home.pause().stop();
        // After 100 ms nothing new has been heard. Only the second idle, which brings the total to
        // 600 ms, passes the delay, so "back" arrives there.
        idle(100);
        assertEquals("background is told only after the 500 ms debounce", 1, heard.size());
        idle(500);
        assertEquals("back", heard.get(1));
        assertFalse(mgr.isAtFront());
        assertNull(mgr.getActiveActivity());

        home.start().resume();
        idle(0);
        assertEquals("front IMActivity", heard.get(2));
        home.pause().stop().destroy();
    }

    @Test
    public void aQuickSwitchBetweenActivitiesIsNoBackgrounding() {
        ZmActivityLifecycleMgr mgr = ZmActivityLifecycleMgr.getInstance();
        mgr.addUIStateListener(listener);
        ActivityController<IMActivity> home = Robolectric.buildActivity(IMActivity.class).setup();
        idle(0);
        // home pauses before next is set up and stops only after it, as in a real switch. The
        // manager sees next resumed before home stopped, so no "back" is heard even after 1000 ms.
        home.pause();
        ActivityController<ZMActivity> next = Robolectric.buildActivity(ZMActivity.class).setup();
        home.stop();
        idle(1000);
        assertEquals(List.of("front IMActivity", "front ZMActivity"), heard);
        // A stopped activity is still found by its class name.
        assertSame(home.get(), mgr.getActivity(IMActivity.class.getName()));

        HashSet<String> keep = new HashSet<>();
        keep.add(ZMActivity.class.getName());
        // Every tracked activity whose class name is not in keep is finished, so only home
        // finishes here.
        mgr.finishAllActivity(keep);
        assertTrue(home.get().isFinishing());
        assertFalse(next.get().isFinishing());
        // next is the last one resumed; home was already finishing from the call above.
        mgr.finishAllActivity(true);
        assertFalse("the top activity is kept", next.get().isFinishing());
        home.destroy();
        next.pause().stop().destroy();
        // Once destroyed, the activity is no longer found by name.
        assertNull(mgr.getActivity(IMActivity.class.getName()));
    }

    /**
     * Advances the main looper's clock by ms and runs whatever was posted for up to then; idle(0)
     * runs only what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
