/*
 * Checks the gated observe methods of ZmMutableLiveData and ZmSingleLiveData, the suspension of
 * gated data, and that a ZmBaseViewModel added as a lifecycle observer sees every activity event.
 * Robolectric runs the test on the main thread, so setValue delivers at once without idling the
 * looper.
 */
package us.zoom.core.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.belrozo.videobox.IMActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import us.zoom.core.lifecycle.viewmodel.ViewModelRegistry;
import us.zoom.core.lifecycle.viewmodel.ZmBaseViewModel;
import us.zoom.core.lifecycle.viewmodel.ZmViewModelHolder;

@RunWith(RobolectricTestRunner.class)
public class ZmLiveDataTest {
    @Test
    public void gatedObserverSkipsTheStickyValueAndGetsWhatIsSetAfter() {
        ZmMutableLiveData<String> data = new ZmMutableLiveData<>("old", false, false);
        List<String> seen = new ArrayList<>();
        // A gated forever observer is not given the value already held ("old"). The returned
        // proxy, not seen::add, is what removeWrappedObserver needs, since the lambda is wrapped.
        ProxyObserver<String> proxy = data.observeForeverGated(seen::add);
        assertTrue(seen.isEmpty());
        data.setValue("new");
        assertEquals(List.of("new"), seen);
        data.removeWrappedObserver(proxy);
        data.setValue("gone");
        assertEquals(List.of("new"), seen);
    }

    @Test
    public void suspendedGatedDataHoldsValuesBackUntilResumed() {
        ActivityController<IMActivity> home = Robolectric.buildActivity(IMActivity.class).setup();
        // Built with both flags true; as the next lines show, this instance starts suspended and
        // holds values back.
        ZmMutableLiveData<String> data = new ZmMutableLiveData<>(true, true);
        List<String> seen = new ArrayList<>();
        data.observeGated(home.get(), seen::add);
        data.setValue("while suspended");
        assertTrue(seen.isEmpty());
        // Resuming delivers the value that was set while suspended.
        data.setSuspended(false);
        assertEquals(List.of("while suspended"), seen);

        ZmMutableLiveData<String> plain = new ZmMutableLiveData<>(false, false);
        // Data built with (false, false) ignores setSuspended(true) and delivers at once.
        plain.setSuspended(true);
        List<String> plainSeen = new ArrayList<>();
        plain.observeGated(home.get(), plainSeen::add);
        plain.setValue("x");
        assertEquals("a non-gated instance cannot be suspended", List.of("x"), plainSeen);
        home.pause().stop().destroy();
    }

    @Test
    public void singleLiveDataDeliversEachValueOnceToOneObserver() {
        ActivityController<IMActivity> home = Robolectric.buildActivity(IMActivity.class).setup();
        ZmSingleLiveData<String> data = new ZmSingleLiveData<>();
        data.setValue("before");
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        // Two observers share one owner. "before" was set with no observer, and "event" was set
        // after both subscribed.
        data.observeGated(home.get(), first::add);
        data.observeGated(home.get(), second::add);
        data.setValue("event");
        // A sum of 1 means "before" reached neither observer and "event" reached exactly one.
        assertEquals(1, first.size() + second.size());
        assertTrue(first.contains("event") || second.contains("event"));
        home.pause().stop().destroy();
    }

    @Test
    public void keyedViewModelFollowsTheActivityLifecycle() {
        ActivityController<IMActivity> home = Robolectric.buildActivity(IMActivity.class).setup();
        List<String> heard = new ArrayList<>();
        // Each Lifecycle.Event reaching onAny is recorded by name.
        ZmBaseViewModel model = new ZmBaseViewModel() {
            @Override protected String getTag() { return "TestModel"; }
            @Override public void onAny(LifecycleOwner owner, Lifecycle.Event event) { heard.add(event.name()); }
        };
        ViewModelRegistry registry = new ViewModelRegistry() {
            @Override protected String getLogTag() { return "TestRegistry"; }
        };
        registry.addViewModel("meeting", model);
        // The activity is already resumed, so adding the observer replays ON_CREATE, ON_START and
        // ON_RESUME at once, as LifecycleRegistry brings new observers up to the current state.
        home.get().getLifecycle().addObserver(model);
        assertEquals(List.of("ON_CREATE", "ON_START", "ON_RESUME"), heard);
        home.pause().stop().destroy();
        assertEquals(List.of("ON_CREATE", "ON_START", "ON_RESUME", "ON_PAUSE", "ON_STOP", "ON_DESTROY"), heard);
        // Removing the model and clearing a holder are only called; nothing is asserted after
        // them.
        registry.removeViewModel("meeting");
        new ZmViewModelHolder(model) {
            @Override protected String getLogTag() { return "TestHolder"; }
        }.clear();
    }
}
