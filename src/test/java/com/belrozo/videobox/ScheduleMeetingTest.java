/*
 * Runs the meeting-scheduling flow end to end under Robolectric, the way a user reaches it from
 * the home activity. Each test builds home and taps its schedule button to show the tablet form as
 * a dialog fragment. It then works the form's rows, which open pickers either as child dialogs of
 * the form or of its PMI options dialog, or, on a phone, as activities whose finishing result is
 * read back. Assertions read the form's row values and the schedule manager singleton, whose
 * templates, tracking fields and meetings persist across tests. Every tap and pick idles the main
 * looper so queued fragment work runs before the next check.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.schedule.TemplateOptionFragment;
import com.belrozo.videobox.fragment.schedule.TimeZonePickerFragment;
import com.belrozo.videobox.fragment.schedule.TrackingFieldOptionFragment;
import com.belrozo.videobox.fragment.tablet.schedule.MeetingOptionsDialog;
import com.belrozo.videobox.fragment.tablet.schedule.TabletScheduleDialogFragment;
import com.belrozo.videobox.fragment.tablet.schedule.TabletScheduleMeetingDialog;
import com.belrozo.videobox.fragment.tablet.schedule.TemplateDialog;
import com.belrozo.videobox.fragment.tablet.schedule.TimeZoneDialog;
import com.belrozo.videobox.ptapp.TemplateItem;
import com.belrozo.videobox.ptapp.TrackingFieldInfo;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZmScheduleMgr;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.utils.meeting.MeetingFragmentLauncher;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.proguard.SelectContactsFragment;
import us.zoom.videomeetings.R;

/** Scheduling from home: the form, its pickers as child dialogs or phone screens, PMI options; rules. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleMeetingTest {
    /**
     * The setup guard looks for this id to tell whether the templates and fields were already
     * added. The PMI test also uses it to read the saved tracking value.
     */
    private static final String FIELD_ID = "tsform-cost-center";
    /**
     * fieldRow finds the tracking field's row by searching for this label, so no other label in
     * that panel may contain it.
     */
    private static final String FIELD = "Cost center";
    /**
     * Both fields offer these values; each field is given its own ArrayList copy.
     */
    private static final List<String> COSTS = Arrays.asList("A100", "B200");
    /**
     * One shared manager instance: meetings saved by one test are still there in the next, so
     * tests compare list sizes before and after rather than fixed counts.
     */
    private static final ZmScheduleMgr mgr = ZmScheduleMgr.getInstance();

    /**
     * Set by openForm; shownForm and the reads of the home banner go through it, so openForm must
     * run before them.
     */
    private IMActivity home;

    /** The account's templates and tracking fields, sent once (the stand-in outlives a test). */
    @Before
    public void fillStandIn() {
        // The manager keeps what was added in earlier tests, so adding again would list each
        // template and field twice.
        if (mgr.getTrackingFields().stream().anyMatch(field -> FIELD_ID.equals(field.getId()))) {
            return;
        }
        mgr.addTemplate(null, new TemplateItem("tsform-weekly", "Weekly sync"));
        mgr.addTemplate(null, new TemplateItem("tsform-townhall", "Town hall"));
        // This template is added under a non-null first argument; the template picker test expects
        // only two items, so it must not be offered.
        mgr.addTemplate("tsform-other-user", new TemplateItem("tsform-other", "Not mine"));
        mgr.addTrackingField(new TrackingFieldInfo(FIELD_ID, FIELD, new ArrayList<>(COSTS), null));
        mgr.addTrackingField(new TrackingFieldInfo("tsform-project", "Project", new ArrayList<>(COSTS), null));
    }

    /** The form and the tablet template picker: a form without a topic saves nothing; with one it does. */
    @Test
    public void scheduleFromHomeWithATemplatePickedInAChildDialog() {
        TabletScheduleMeetingDialog form = openForm();
        assertTrue(form.getDialog().isShowing());
        assertEquals("Schedule meeting", text(view(form, R.id.txtTitle)));
        tap(view(form, R.id.panelTemplate));
        Fragment picker = child(form, TemplateDialog.getDialogTag());
        // Two rows, not three: the template added under another first argument is left out.
        assertEquals(2, ((ListView) view(picker, R.id.listView)).getCount());
        pick(picker, "Town hall");
        assertEquals("Town hall", rowValue(view(form, R.id.panelTemplate)));
        // Meetings accumulate across tests, so the count is taken here and compared after each
        // save.
        int saved = mgr.getMeetings().size();
        // The topic is still empty at this point, so the form shows the error on the topic field
        // and saves nothing.
        tap(view(form, R.id.btnSchedule));
        assertEquals("Enter a topic.", ((TextView) view(form, R.id.edtTopic)).getError());
        assertEquals(saved, mgr.getMeetings().size());
        // The template picked before the failed attempt is still set when the topic is filled in
        // and Schedule is tapped again.
        assertEquals("tsform-townhall", schedule(form, "Design review").getTemplateId());
        assertEquals(saved + 1, mgr.getMeetings().size());
        // A successful save dismisses the form, and home then shows the banner with the topic.
        assertNull(shownForm());
        assertEquals("Meeting scheduled: Design review", text(home.findViewById(R.id.txtScheduledMeeting)));
    }

    /** The PMI options open from the form; a picker's result comes into them (not the form); Save keeps it. */
    @Test
    public void pmiOptionsOpenFromTheFormTakeAPickAndSave() {
        TabletScheduleMeetingDialog form = openForm();
        tap(view(form, R.id.txtPmiOptions));
        MeetingOptionsDialog options = (MeetingOptionsDialog) child(form, MeetingOptionsDialog.getDialogTag());
        assertTrue(options.getDialog().isShowing());
        // The field's picker attaches to the options dialog's child manager, not the form's, so
        // its result updates the options row while the form's row stays at its default.
        tap(fieldRow(options));
        pick(child(options, TabletScheduleDialogFragment.getDialogTag()), "B200");
        assertEquals("B200", rowValue(fieldRow(options)));
        assertEquals("None", rowValue(fieldRow(form)));
        tap(view(options, R.id.btnSave));
        // Save dismisses the options dialog and writes the value to the manager's PMI meeting,
        // keyed by field id.
        assertNull(child(form, MeetingOptionsDialog.getDialogTag()));
        assertEquals("B200", mgr.getPmiMeeting().getTrackingFieldValues().get(FIELD_ID));
    }

    /** Alternative hosts picked among the chat engine's contacts, in the form and in the PMI options. */
    @Test
    public void alternativeHostsArePickedFromContactsAndSaved() {
        // The first two contacts are added with both flags true; the third, with both false, is
        // expected to be left out of the picker's list.
        PTApp.getInstance().getZoomMessenger().addBuddy(new ZoomBuddy("ann@chat", "Ann Lee"), true, true);
        PTApp.getInstance().getZoomMessenger().addBuddy(new ZoomBuddy("bob@chat", "Bob Ray"), true, true);
        PTApp.getInstance().getZoomMessenger().addBuddy(new ZoomBuddy("eve@chat", "Eve Out"), false, false);
        TabletScheduleMeetingDialog form = openForm();
        // The contacts are offered in the order they were added; only the one checked is shown in
        // the row.
        assertEquals(Arrays.asList("Ann Lee", "Bob Ray"), pickContact(form, "Bob Ray"));
        assertEquals("Bob Ray", rowValue(view(form, R.id.panelAltHosts)));
        // The saved meeting keeps the contact's id, not the display name shown in the row.
        assertEquals(Arrays.asList("bob@chat"), schedule(form, "Planning").getAltHosts());
        // A fresh home and form, so the options dialog starts without the first pick.
        form = openForm();
        tap(view(form, R.id.txtPmiOptions));
        MeetingOptionsDialog options = (MeetingOptionsDialog) child(form, MeetingOptionsDialog.getDialogTag());
        pickContact(options, "Ann Lee");
        assertEquals("Ann Lee", rowValue(view(options, R.id.panelAltHosts)));
        tap(view(options, R.id.btnSave));
        assertEquals(Arrays.asList("ann@chat"), mgr.getPmiMeeting().getAltHosts());
    }

    /** On a phone, the template screen shows the current template checked and finishes with the one tapped. */
    @Test
    public void phoneTemplateScreenFinishesWithThePickedTemplate() {
        // The current template goes in under the same key that the screen uses later to return the
        // template picked.
        TemplateOptionActivity screen = startScreen(TemplateOptionActivity.class, "ARG_SELECT_TEMPLATE_ITEM",
                new TemplateItem("tsform-weekly", "Weekly sync"));
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag(TemplateOptionFragment.class.getName());
        // The template passed in is the one shown as checked when the screen opens.
        assertEquals("Weekly sync", checked(page));
        pick(page, "Town hall");
        TemplateItem picked = resultOf(screen).getParcelableExtra("ARG_SELECT_TEMPLATE_ITEM");
        assertEquals("tsform-townhall", picked.getId());
    }

    /** The time zone row's tablet dialog, then the phone picker started from the form, both into the row. */
    @Test
    public void timeZonePickedInTheTabletDialogAndOnThePhoneScreen() {
        TabletScheduleMeetingDialog form = openForm();
        // On the tablet path the time zone picker is a child dialog of the form.
        tap(view(form, R.id.panelTimeZone));
        pick(child(form, TimeZoneDialog.getDialogTag()), "Asia/Tokyo");
        assertEquals("Asia/Tokyo", rowValue(view(form, R.id.panelTimeZone)));
        Bundle args = new Bundle();
        args.putString("time_zone_selected_name", "Asia/Tokyo");
        // Started from the form with a request code, the picker goes out as an activity start for
        // result through home, which the shadow records instead of running.
        TimeZonePickerFragment.show(form, args, MeetingFragmentLauncher.REQUEST_TIME_ZONE);
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        // The recorded intent is built into a SimpleActivity, which hosts the picker page at the
        // content container with the selected zone as an argument.
        SimpleActivity screen = Robolectric.buildActivity(SimpleActivity.class, started).setup().get();
        Fragment page = screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("Asia/Tokyo", checked(page));
        pick(page, "Europe/Paris");
        // Delivering the screen's result to home under the same intent lets the request code route
        // it back to the form; idling runs that delivery.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, resultOf(screen));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Europe/Paris", rowValue(view(form, R.id.panelTimeZone)));
    }

    /** A tracking field's row opens its values in a tablet dialog; the phone screen gives field and value. */
    @Test
    public void trackingFieldPickedInTheTabletDialogAndOnThePhoneScreen() {
        TabletScheduleMeetingDialog form = openForm();
        tap(fieldRow(form));
        Fragment picker = child(form, TabletScheduleDialogFragment.getDialogTag());
        // The tablet picker is titled with the field's label.
        assertEquals(FIELD, text(view(picker, R.id.txtTitle)));
        pick(picker, "A100");
        assertEquals("A100", rowValue(fieldRow(form)));
        // The field goes in with its current value A100, which the screen shows as checked.
        TrackFieldOptionActivity screen = startScreen(TrackFieldOptionActivity.class, "ARG_SELECT_TRACK_FIELD_ITEM",
                new TrackingFieldInfo(FIELD_ID, FIELD, new ArrayList<>(COSTS), "A100"));
        Fragment page = screen.getSupportFragmentManager()
                .findFragmentByTag(TrackingFieldOptionFragment.class.getName());
        assertEquals("A100", checked(page));
        pick(page, "B200");
        Intent result = resultOf(screen);
        // The result returns the whole field, so the caller knows which row to update, plus the
        // picked value as a separate string.
        assertEquals(FIELD_ID, ((TrackingFieldInfo) result.getParcelableExtra("ARG_SELECT_TRACK_FIELD_ITEM")).getId());
        assertEquals("B200", result.getStringExtra("RESULT_SELECT_TRACK_FIELD_ITEM"));
    }

    /** Rule: the form takes a result on its route key only when closed from a dialog and addressed to it. */
    @Test
    public void formTakesRouteResultsClosedFromADialogAndAddressedToIt() {
        TabletScheduleMeetingDialog form = openForm();
        // The row's starting value; the first three results below must leave it unchanged.
        String zone = rowValue(view(form, R.id.panelTimeZone));
        FragmentManager routes = form.getChildFragmentManager();
        // Route arguments name the time zone dialog as sender and carry its request code, so the
        // form treats the bundle as that picker's result.
        Bundle result = MeetingFragmentLauncher.putRouteArgs(new Bundle(), TimeZoneDialog.getDialogTag(),
                MeetingFragmentLauncher.REQUEST_TIME_ZONE, true);
        result.putString("time_zone_selected_name", "America/Lima");
        result.putString("route_action", "fragment_route_close_from_dialog");
        // First send: right key and close action, but no route target yet, so the form ignores it.
        // Each send copies the bundle so later puts don't change what was sent.
        routes.setFragmentResult(TabletScheduleMeetingDialog.FRAGMENT_ROUTE_KEY, new Bundle(result));
        result.putString(MeetingFragmentLauncher.ROUTE_TARGET, TabletScheduleMeetingDialog.getDialogTag());
        // Second send: target set, but posted on the PMI options key, which the form does not
        // take.
        routes.setFragmentResult(MeetingOptionsDialog.PMI_EDIT_FRAGMENT_ROUTE, new Bundle(result));
        result.putString("route_action", "fragment_route_open");
        // Third send: right key and target, but an open action, which the form does not take as a
        // result.
        routes.setFragmentResult(TabletScheduleMeetingDialog.FRAGMENT_ROUTE_KEY, new Bundle(result));
        assertEquals(zone, rowValue(view(form, R.id.panelTimeZone)));
        result.putString("route_action", "fragment_route_close_from_dialog");
        // Only with all three conditions met (form key, close-from-dialog action, form as target)
        // does the zone reach the row.
        routes.setFragmentResult(TabletScheduleMeetingDialog.FRAGMENT_ROUTE_KEY, result);
        assertEquals("America/Lima", rowValue(view(form, R.id.panelTimeZone)));
    }

    /** Rules of editing: Cancel leaves the saved meeting as it was; Save keeps it under the same number. */
    @Test
    public void editingCancelledChangesNothingAndSavedKeepsTheMeeting() {
        // A new meeting without a template. Since it is saved last, it sits at index saved - 1.
        ScheduledMeetingItem meeting = schedule(openForm(), "Standup");
        int saved = mgr.getMeetings().size();
        // The true flag opens the form on an existing meeting: the title reads Edit meeting and
        // the topic is prefilled.
        TabletScheduleMeetingDialog.show(home.getSupportFragmentManager(), meeting, true);
        TabletScheduleMeetingDialog edit = shownForm();
        tap(view(edit, R.id.panelTemplate));
        pick(child(edit, TemplateDialog.getDialogTag()), "Weekly sync");
        // Cancel dismisses the form and drops the template picked during the edit.
        tap(view(edit, R.id.btnCancel));
        assertNull(shownForm());
        assertNull(mgr.getMeetings().get(saved - 1).getTemplateId());
        assertEquals("Meeting scheduled: Standup", text(home.findViewById(R.id.txtScheduledMeeting)));
        TabletScheduleMeetingDialog.show(home.getSupportFragmentManager(), meeting, true);
        edit = shownForm();
        assertEquals("Edit meeting", text(view(edit, R.id.txtTitle)));
        assertEquals("Standup", text(view(edit, R.id.edtTopic)));
        // Saving an edit replaces the meeting in place, so the count is unchanged and the number
        // is kept; schedule still returns the edited meeting, because it was the last one in the
        // list.
        ScheduledMeetingItem moved = schedule(edit, "Standup (moved)");
        assertEquals(saved, mgr.getMeetings().size());
        assertEquals(meeting.getMeetingNumber(), moved.getMeetingNumber());
        assertEquals("Standup (moved)", moved.getTopic());
        assertEquals("Meeting scheduled: Standup (moved)", text(home.findViewById(R.id.txtScheduledMeeting)));
    }

    /** Taps the alternative hosts' row, checks the contact in the picker and taps OK; the contacts offered. */
    private static List<String> pickContact(Fragment form, String name) {
        tap(view(form, R.id.panelAltHosts));
        // The contact picker is a child of whichever fragment opened it (the form or the options
        // dialog), found by its class-name tag.
        ListView list = view(child(form, SelectContactsFragment.class.getName()), R.id.listContacts);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            offered.add(list.getItemAtPosition(i).toString());
        }
        // Only the list's checked state is set, without a click; OK reads the checked items.
        list.setItemChecked(offered.indexOf(name), true);
        tap(view(child(form, SelectContactsFragment.class.getName()), R.id.btnOK));
        return offered;
    }

    /** Home, and its "Schedule meeting" button tapped: the form it opens. */
    private TabletScheduleMeetingDialog openForm() {
        // Builds a new home on every call, replacing the field, so each form starts from defaults.
        home = Robolectric.buildActivity(IMActivity.class).setup().get();
        tap(home.findViewById(R.id.btnScheduleMeeting));
        return shownForm();
    }

    private TabletScheduleMeetingDialog shownForm() {
        // Null once the form is dismissed, which the tests use to check that Save or Cancel closed
        // it.
        return (TabletScheduleMeetingDialog) home.getSupportFragmentManager()
                .findFragmentByTag(TabletScheduleMeetingDialog.getDialogTag());
    }

    private static <T extends Activity> T startScreen(Class<T> type, String key, Parcelable extra) {
        // The extra is read by the screen as its current selection; setup runs it up to resumed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, extra);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types the topic and taps Schedule (Save); the meeting the stand-in then holds last. */
    private static ScheduledMeetingItem schedule(TabletScheduleMeetingDialog form, String topic) {
        ((TextView) view(form, R.id.edtTopic)).setText(topic);
        // The form saves only when the topic is not empty; the returned item is the last one in
        // the manager's list after the tap.
        tap(view(form, R.id.btnSchedule));
        List<ScheduledMeetingItem> meetings = mgr.getMeetings();
        return meetings.get(meetings.size() - 1);
    }

    /** The row of the tracking field in a form's tracking-field panel. */
    private static View fieldRow(Fragment form) {
        ArrayList<View> labels = new ArrayList<>();
        // Collects every descendant whose text contains the label. The first match's parent is the
        // row, so txtOptionValue is reached as that label's sibling.
        view(form, R.id.panelTrackingFields).findViewsWithText(labels, FIELD, View.FIND_VIEWS_WITH_TEXT);
        return (View) labels.get(0).getParent();
    }

    private static Fragment child(Fragment host, String tag) {
        return host.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static <T extends View> T view(Fragment fragment, int id) {
        // requireView throws if the fragment has no view, so a picker that was never shown fails
        // here.
        return fragment.requireView().findViewById(id);
    }

    private static String rowValue(View row) {
        return text(row.findViewById(R.id.txtOptionValue));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String checked(Fragment picker) {
        ListView list = view(picker, R.id.listView);
        // Reads the single checked position of a single-choice list.
        return list.getItemAtPosition(list.getCheckedItemPosition()).toString();
    }

    /** Taps the picker's list item with this text. */
    private static void pick(Fragment picker, String text) {
        ListView list = view(picker, R.id.listView);
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(list.getItemAtPosition(i).toString())) {
                // The click gets an item view freshly built by the adapter, with the position used
                // as the id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // The picker dispatches its result and closes in queued work, so the looper is
                // idled before the caller checks rows.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails with the label that was asked for, so a missing item is named in the test output.
        throw new AssertionError("no item " + text);
    }

    private static Intent resultOf(Activity screen) {
        // The screen must have called finish and set RESULT_OK before its result intent is read.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
