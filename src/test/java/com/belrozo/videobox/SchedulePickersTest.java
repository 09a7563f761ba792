/*
 * Checks each option picker that the schedule form opens from its rows. Each picker is a child
 * dialog fragment tagged with its class name. setUp registers data regions, dial-in countries and
 * sign-in kinds on the manager singleton, then opens the form from home. Tests tap rows, pick list
 * items by label, and read each row's txtOptionValue. Nested lists (the country list, the domain
 * list) attach to the form that hosts the picker, not to the picker itself, which toggleCountries
 * and picker rely on. Every click idles the main looper so queued fragment work completes first.
 */
package com.belrozo.videobox;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.tablet.schedule.*;
import com.belrozo.videobox.ptapp.ZmScheduleMgr;
import com.belrozo.videobox.ptapp.dataitem.LoginMeetingAuthItem;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import us.zoom.videomeetings.R;

/**
 * The schedule form's option pickers, each opened from its row as the program does (home, "Schedule meeting", the
 * row): E2E, join before host, approved or blocked regions, dial-in countries, audio, data regions, user type and
 * domains; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SchedulePickersTest {
    /**
     * The form opened fresh in setUp for each test.
     */
    private TabletScheduleMeetingDialog form;

    @Before
    public void setUp() {
        ZmScheduleMgr mgr = ZmScheduleMgr.getInstance();
        // Code and label pairs. The loop reads both tables with the same index, so they must keep
        // the same length.
        String[][] regions = {{"EU", "Europe"}, {"AP", "Asia Pacific"}, {"US", "United States"}};
        String[][] countries = {{"FR", "France"}, {"DE", "Germany"}, {"JP", "Japan"}};
        for (int i = 0; i < 3; i++) {
            mgr.addDataRegion(regions[i][0], regions[i][1]);
            mgr.addDialInCountry(countries[i][0], countries[i][1]);
        }
        // Sign-in kinds persist in the singleton between tests, so they are added only when the
        // domains kind is missing.
        if (mgr.getMeetingAuthItems().stream().noneMatch(kind -> kind.getId().equals("domains"))) { // outlives tests
            mgr.addMeetingAuthItem(new LoginMeetingAuthItem("signed_in", "Signed-in users", null, false));
            mgr.addMeetingAuthItem(new LoginMeetingAuthItem("domains", "Users from my domains", "belrozo.com", false));
            // The last argument is true only for this kind; the test at the end expects its domain
            // field to be disabled.
            mgr.addMeetingAuthItem(new LoginMeetingAuthItem("company", "Company users", "corp.example", true));
        }
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        home.findViewById(R.id.btnScheduleMeeting).performClick();
        ShadowLooper.idleMainLooper();
        form = (TabletScheduleMeetingDialog) home.getSupportFragmentManager()
                .findFragmentByTag(TabletScheduleMeetingDialog.getDialogTag());
    }

    @Test
    public void e2ePickerTurnsEndToEndEncryptionOn() {
        assertEquals("Enhanced encryption", row(form, R.id.panelE2e));
        pick(open(form, R.id.panelE2e, E2eSelectDialog.class), "End-to-end encryption");
        assertEquals("End-to-end encryption", row(form, R.id.panelE2e));
        // A single-choice pick closes the picker and puts the choice in the row.
        assertNull(picker(form, E2eSelectDialog.class));
    }

    @Test
    public void jbhPickerSetsWhenParticipantsMayJoin() {
        assertEquals("Only after the host joins", row(form, R.id.panelJbh));
        pick(open(form, R.id.panelJbh, JbhTimeDialog.class), "10 minutes before start");
        assertEquals("10 minutes before start", row(form, R.id.panelJbh));
    }

    @Test
    public void regionsPickerAllowsTheCountriesChosenInItsCountryList() {
        TabletDialInCountryDialog regions = open(form, R.id.panelRegions, TabletDialInCountryDialog.class);
        pick(regions, "Allow users from these countries or regions only");
        toggleCountries(regions, "France", "Japan");
        click(regions, R.id.btnDone);
        assertEquals("Allow: France, Japan", row(form, R.id.panelRegions));
        // Reopening shows the mode the form kept, and its country list shows the countries kept
        // with it.
        regions = open(form, R.id.panelRegions, TabletDialInCountryDialog.class); // reopened: the form's choice
        assertEquals("Allow users from these countries or regions only", checked(regions));
        click(regions, R.id.txtDetail);
        assertEquals("France, Japan", checked(picker(form, DialInCountryDialog.class)));
    }

    @Test
    public void countryListAddsAndRemovesCountries() {
        TabletDialInCountryDialog regions = open(form, R.id.panelRegions, TabletDialInCountryDialog.class);
        // With no mode picked, the default mode is block; France toggled twice ends up removed,
        // leaving Germany and Japan.
        toggleCountries(regions, "France", "Germany");
        toggleCountries(regions, "France", "Japan");
        click(regions, R.id.btnDone);
        assertEquals("Block: Germany, Japan", row(form, R.id.panelRegions));
    }

    @Test
    public void audioPickerSetsTheTypeAndItsDialInCountriesGoWithTheSavedMeeting() {
        TabletAudioOptionDialog audio = open(form, R.id.panelAudio, TabletAudioOptionDialog.class);
        pick(audio, "Telephone");
        toggleCountries(audio, "Germany", "Japan");
        click(audio, R.id.btnDone);
        assertEquals("Telephone", row(form, R.id.panelAudio));
        ((EditText) form.requireView().findViewById(R.id.edtTopic)).setText("Audio check");
        click(form, R.id.btnSchedule);
        List<ScheduledMeetingItem> saved = ZmScheduleMgr.getInstance().getMeetings();
        ScheduledMeetingItem meeting = saved.get(saved.size() - 1);
        // Telephone is stored as audio type 1, and the countries are saved as their codes in list
        // order.
        assertEquals(1, meeting.getAudioType());
        assertEquals("[DE, JP]", meeting.getDialInCountries().toString());
    }

    @Test
    public void dataRegionsPickerSetsTheRegionsChecked() {
        assertEquals("None", row(form, R.id.panelDataRegions));
        DataRegionsSelectDialog regions = open(form, R.id.panelDataRegions, DataRegionsSelectDialog.class);
        // This picker allows several choices; the row joins them in list order.
        pick(regions, "Europe", "Asia Pacific");
        click(regions, R.id.btnDone);
        assertEquals("Europe, Asia Pacific", row(form, R.id.panelDataRegions));
    }

    @Test
    public void userTypePickerTakesTheDomainsEditedInItsListButNotAnEmptyList() {
        UserTypeChooseDialog types = open(form, R.id.panelAuth, UserTypeChooseDialog.class);
        pick(types, "Users from my domains");
        click(types, R.id.txtDetail);
        DomainListDialog domains = picker(form, DomainListDialog.class);
        EditText edtDomains = domains.requireView().findViewById(R.id.edtDomains);
        // A list of only whitespace counts as empty.
        edtDomains.setText("  ");
        click(domains, R.id.btnDone);
        // Done with an empty list keeps the dialog open and shows the error; the previous domains
        // and the form row stay as they were.
        assertEquals(View.VISIBLE, domains.requireView().findViewById(R.id.txtError).getVisibility());
        assertEquals("Enter at least one domain.", text(domains, R.id.txtError));
        assertEquals("Domains: belrozo.com", text(types, R.id.txtDetail));
        assertEquals("None", row(form, R.id.panelAuth));
        // One domain per line; the type picker's detail shows them joined with semicolons.
        edtDomains.setText("belrozo.com\nexample.org");
        click(domains, R.id.btnDone);
        assertNull(picker(form, DomainListDialog.class));
        assertEquals("Domains: belrozo.com;example.org", text(types, R.id.txtDetail));
        click(types, R.id.btnDone);
        assertEquals("Users from my domains (belrozo.com;example.org)", row(form, R.id.panelAuth));
    }

    @Test
    public void aPickerOpenedTwiceShowsOnce() {
        // The first tap is not idled, so its show is still queued when the second tap comes; the
        // form still holds only one picker.
        form.requireView().findViewById(R.id.panelE2e).performClick();
        click(form, R.id.panelE2e);
        assertEquals(1, count(form.getChildFragmentManager(), E2eSelectDialog.class));
        TabletAudioOptionDialog audio = open(form, R.id.panelAudio, TabletAudioOptionDialog.class);
        click(audio, R.id.txtDetail); // the list is shown with show (not showNow): taps apart, as a user's are
        click(audio, R.id.txtDetail);
        assertEquals(1, count(form.getChildFragmentManager(), DialInCountryDialog.class));
    }

    @Test
    public void pickersPostingBothRoutesAlsoAnswerTheMeetingOptionsForm() {
        // The options dialog is opened from the form row like any other picker, so its own pickers
        // attach to its child manager.
        MeetingOptionsDialog options = open(form, R.id.txtPmiOptions, MeetingOptionsDialog.class);
        UserTypeChooseDialog types = open(options, R.id.panelAuth, UserTypeChooseDialog.class);
        pick(types, "Users from my domains");
        click(types, R.id.txtDetail);
        DomainListDialog domains = picker(options, DomainListDialog.class);
        ((EditText) domains.requireView().findViewById(R.id.edtDomains)).setText("example.org");
        click(domains, R.id.btnDone);
        click(types, R.id.btnDone);
        assertEquals("Users from my domains (example.org)", row(options, R.id.panelAuth));
        // The result reaches the options dialog only; the form's own row is unchanged.
        assertEquals("None", row(form, R.id.panelAuth));
    }

    @Test
    public void cancelComputerAudioAndUserKindsWithoutOrWithLockedDomains() {
        TabletAudioOptionDialog audio = open(form, R.id.panelAudio, TabletAudioOptionDialog.class);
        pick(audio, "Computer audio");
        // Computer audio hides the countries detail row.
        assertEquals(View.GONE, audio.requireView().findViewById(R.id.txtDetail).getVisibility());
        click(audio, R.id.btnCancel);
        assertNull(picker(form, TabletAudioOptionDialog.class));
        // Cancel keeps the form's default audio row.
        assertEquals("Telephone and computer audio", row(form, R.id.panelAudio));
        UserTypeChooseDialog types = open(form, R.id.panelAuth, UserTypeChooseDialog.class);
        click(types, R.id.btnDone);
        // Done with no kind picked keeps the same picker open.
        assertSame(types, picker(form, UserTypeChooseDialog.class));
        pick(types, "Signed-in users");
        assertEquals(View.GONE, types.requireView().findViewById(R.id.txtDetail).getVisibility());
        pick(types, "Company users");
        click(types, R.id.txtDetail);
        // The company kind's domains are shown but cannot be edited.
        assertFalse(picker(form, DomainListDialog.class).requireView().findViewById(R.id.edtDomains).isEnabled());
    }

    /** Taps the row of this host's form and gives the picker it opened. */
    private static <T extends Fragment> T open(Fragment host, int rowId, Class<T> pickerClass) {
        click(host, rowId);
        // Fails with the picker's class name when the tap did not show it.
        return Objects.requireNonNull(picker(host, pickerClass), pickerClass.getSimpleName() + " not shown");
    }

    /** Taps the countries row of the regions or audio picker, taps these countries in the list, then Done. */
    private void toggleCountries(Fragment opener, String... countries) {
        click(opener, R.id.txtDetail);
        // The country list is looked up on the form, not on the opener, because it attaches there.
        DialInCountryDialog list = picker(form, DialInCountryDialog.class);
        pick(list, countries);
        click(list, R.id.btnDone);
        assertNull(picker(form, DialInCountryDialog.class));
    }

    private static <T extends Fragment> T picker(Fragment host, Class<T> pickerClass) {
        // Tags are class names. A missing picker gives null, which the cast lets through.
        return pickerClass.cast(host.getChildFragmentManager().findFragmentByTag(pickerClass.getName()));
    }

    private static long count(FragmentManager fm, Class<?> fragmentClass) {
        // Counts by type, since tags alone would not reveal a second instance.
        return fm.getFragments().stream().filter(fragmentClass::isInstance).count();
    }

    /** Taps the list items showing these labels, in turn. */
    private static void pick(Fragment picker, String... labels) {
        ListView list = picker.requireView().findViewById(R.id.listView);
        for (String label : labels) {
            // getAsInt throws when no item shows the label, which fails the test at that pick.
            int i = IntStream.range(0, list.getCount())
                    .filter(p -> label.equals(String.valueOf(list.getItemAtPosition(p)))).findFirst().getAsInt();
            // getChildAt takes an index among the visible children, so the position is shifted by
            // the first visible position; the id comes from the adapter.
            list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
            ShadowLooper.idleMainLooper();
        }
    }

    private static String checked(Fragment picker) {
        ListView list = picker.requireView().findViewById(R.id.listView);
        // Joins every checked item with a comma and space in list order; it is empty when nothing
        // is checked.
        return IntStream.range(0, list.getCount()).filter(list::isItemChecked)
                .mapToObj(i -> String.valueOf(list.getItemAtPosition(i))).collect(Collectors.joining(", "));
    }

    private static void click(Fragment fragment, int viewId) {
        fragment.requireView().findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Fragment fragment, int viewId) {
        return ((TextView) fragment.requireView().findViewById(viewId)).getText().toString();
    }

    private static String row(Fragment form, int rowId) {
        View row = form.requireView().findViewById(rowId);
        return ((TextView) row.findViewById(R.id.txtOptionValue)).getText().toString();
    }
}
