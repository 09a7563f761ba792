/*
 * Tests the tablet settings fragment hosted in SimpleInMeetingActivity and its view model's tab
 * index and three switch values. Each test opens home, has SimpleActivity.show start the settings
 * fragment, and builds the activity that home recorded. MeetingRun keeps each built activity so
 * tearDown can close them. Unset switch values show as checked; a tap writes only that switch's
 * value. The tab and switch values survive recreate because the view model is scoped to the
 * activity.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.MeetingRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CompoundButton;

import androidx.lifecycle.ViewModelProvider;

import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.fragment.tablet.settings.TabletSettingsFragment;
import com.belrozo.videobox.fragment.tablet.viewmodel.ZmSettingsViewModel;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import us.zoom.videomeetings.R;

/**
 * The tablet settings screen and its ZmSettingsViewModel: the tab index and three switches.
 * No way in from home; opened from home as the code can: SimpleActivity.show(...) with the fragment's class name.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleSettingsTest {
    /**
     * Holds every activity opened through it, so closeScreens in tearDown covers both home and the
     * settings screen.
     */
    private final MeetingRun screens = new MeetingRun();

    @After
    public void tearDown() {
        screens.closeScreens();
    }

    @Test
    public void eachSwitchFromUnsetTurnsOffThenFlipsAlone() {
        SimpleInMeetingActivity screen = openSettings().get();
        // Same activity owner as the screen, so this is the model instance the fragment writes to.
        ZmSettingsViewModel model = new ViewModelProvider(screen).get(ZmSettingsViewModel.class);
        CompoundButton one = screen.findViewById(R.id.switchOne);
        CompoundButton two = screen.findViewById(R.id.switchTwo);
        CompoundButton three = screen.findViewById(R.id.switchThree);
        // All values start null, and the switches show checked.
        assertTrue(one.isChecked() && two.isChecked() && three.isChecked());

        tap(one);
        assertEquals(Boolean.FALSE, model.getSwitchOne().getValue());
        assertFalse(one.isChecked());
        tap(one);
        assertEquals(Boolean.TRUE, model.getSwitchOne().getValue());
        assertTrue(one.isChecked());
        tap(three);
        assertEquals(Boolean.FALSE, model.getSwitchThree().getValue());
        assertFalse(three.isChecked());
        // The untouched switch's value stays null while it still shows checked.
        assertNull(model.getSwitchTwo().getValue());
        assertTrue(two.isChecked());
    }

    @Test
    public void recreatedScreenShowsTheKeptTabAndSwitches() {
        ActivityController<SimpleInMeetingActivity> controller = openSettings();
        SimpleInMeetingActivity screen = controller.get();
        tap(((TabLayout) screen.findViewById(R.id.tabSettings)).getTabAt(1).view);
        tap(screen.findViewById(R.id.switchTwo));
        // Picking the second tab stores index 1 in the model.
        assertEquals(Integer.valueOf(1),
                new ViewModelProvider(screen).get(ZmSettingsViewModel.class).getTabIndex().getValue());

        // Recreate keeps the activity's view model, so the new fragment reads back the tab and the
        // switch values; idle lets it finish binding.
        controller.recreate();
        idle();
        screen = controller.get();
        assertTrue(screen.getContentFragment() instanceof TabletSettingsFragment);
        assertEquals(1, ((TabLayout) screen.findViewById(R.id.tabSettings)).getSelectedTabPosition());
        assertFalse(((CompoundButton) screen.findViewById(R.id.switchTwo)).isChecked());
        assertTrue(((CompoundButton) screen.findViewById(R.id.switchOne)).isChecked());
    }

    /** Home, then the settings fragment opened by its class name through SimpleActivity, as Android would start it. */
    private ActivityController<SimpleInMeetingActivity> openSettings() {
        IMActivity home = screens.open(Robolectric.buildActivity(IMActivity.class)).get();
        // The fragment is named by class, under the simple in-meeting session type; the other
        // arguments are null or zero.
        SimpleActivity.show(home, ZmContextGroupSessionType.CONF_SIMPLE_IN_MEETING.ordinal(),
                TabletSettingsFragment.class.getName(), null, 0, 0, false, 0);
        // The intent recorded by the shadow is built into the screen, as Android would start it.
        return screens.open(Robolectric.buildActivity(SimpleInMeetingActivity.class,
                shadowOf(home).getNextStartedActivity()));
    }

    private static void tap(android.view.View view) {
        view.performClick();
        idle();
    }
}
