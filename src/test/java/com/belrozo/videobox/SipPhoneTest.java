/*
 * Robolectric tests for the cloud phone: the call-monitoring (barge) menu, EmergencyNumbers, and
 * number handling in LibPNWrapper. Each menu test registers a CmmSIPCallItem with CallMonitorInfo
 * in CmmSIPCallManager, opens BargeMenuDialog for that call id from a fresh IMActivity, and reads
 * back the visible texts through shownTexts. Number formatting and emergency checks depend on the
 * manager's country code, which is static, so setUp restores it to 1 and clears cloud PBX info
 * before every test. The manager is also asked for the call again when a monitor event arrives, so
 * a test changes the call's monitor info before firing the event.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.MeetingRun.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SIPNumberManager;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;
import com.belrozo.videobox.util.EmergencyNumbers;
import com.belrozo.videobox.util.LibPNWrapper;
import com.belrozo.videobox.view.sip.cbarge.BargeMenuDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.i18n.phonenumbers.Phonenumber;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import us.zoom.androidlib.widget.ZMBaseBottomSheetBehavior;
import us.zoom.androidlib.widget.ZMBaseBottomSheetDialog;
import us.zoom.proguard.CallMonitorEndpoint;
import us.zoom.proguard.CallMonitorInfo;
import us.zoom.proguard.EndpointVerifyUtils;
import us.zoom.videomeetings.R;

/** PBX phone: the call-monitoring (barge) menu, emergency numbers, phone numbers. */
@RunWith(RobolectricTestRunner.class)
public class SipPhoneTest {
    /**
     * The endpoints carry numbers in different notations: E.164 with +1, a ten-digit national
     * number, a foreign E.164 number, a short internal number, and no number at all.
     */
    private static final CallMonitorEndpoint ANN = new CallMonitorEndpoint("ann@x", "Ann Audit", "+16502530000", false);
    private static final CallMonitorEndpoint BOB = new CallMonitorEndpoint("bob@x", "Bob Owner", "4155550102", false);
    private static final CallMonitorEndpoint CARL = new CallMonitorEndpoint("carl@x", "Carl", "+442079460958", false);
    private static final CallMonitorEndpoint DANA = new CallMonitorEndpoint("dana@x", "Dana", "1002", false);
    /**
     * With a null number, only the name row appears for this endpoint (the refreshed list ends
     * with "Eric" and nothing after it).
     */
    private static final CallMonitorEndpoint ERIC = new CallMonitorEndpoint("eric@x", "Eric", null, false);

    private ActivityController<IMActivity> home;

    @Before
    public void setUp() {
        // Country code 1 makes bare national numbers read as US numbers: 4155550102 is shown as
        // (415) 555-0102.
        CmmSIPCallManager.getInstance().setCountryCode(1);
        CmmSIPCallManager.getInstance().setCloudPBXInfo(null);
        home = Robolectric.buildActivity(IMActivity.class).setup();
    }

    @After
    public void tearDown() {
        home.pause().stop().destroy();
    }

    /** The menu lists the audited party (verified), the owner and the monitors; a monitor event rebuilds it. */
    @Test
    public void bargeMenuListsThePartiesAndIsRefreshedOnTheMonitorEvent() {
        // The audited party gets "Verified" because the call passed verification and ANN's
        // +16502530000 matches "(650) 253-0000" in the verified list that info() supplies.
        CmmSIPCallItem call = call("c1", EndpointVerifyUtils.VERIFICATION_PASSED, Arrays.asList(CARL, DANA));
        BargeMenuDialog menu = show("c1");
        assertTrue(menu.isDialogShowing());
        ZMBaseBottomSheetBehavior<?> sheet = ((ZMBaseBottomSheetDialog) menu.getDialog()).getBehavior();
        // The sheet opens fully expanded and cannot be dragged.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        assertFalse(sheet.isDraggable());
        // Numbers of the user's own country are shown in national form and the +44 number in
        // international form; "1002" is not a valid number and stays as typed. The header counts
        // the monitors: 2.
        assertEquals(Arrays.asList("Ann Audit", "Verified", "(650) 253-0000", "Bob Owner", "(415) 555-0102",
                "Monitors (2)", "Carl", "+44 20 7946 0958", "Dana", "1002"), shownTexts(menu));

        CallMonitorInfo more = info(Arrays.asList(CARL, DANA, ERIC));
        // The call's info is replaced before the event, because the menu reads the call's current
        // monitor info when it rebuilds.
        call.setMonitorInfo(more);
        SIPCallEventListenerUI.getInstance().OnCallMonitorEndpointsEvent("c1", 0,
                Collections.singletonList(ERIC), more);
        idle();
        List<String> texts = shownTexts(menu);
        // The first five rows (audited party, badge, number, owner, number) are unchanged, so only
        // the tail from index 5 is compared.
        assertEquals(Arrays.asList("Monitors (3)", "Carl", "+44 20 7946 0958", "Dana", "1002", "Eric"),
                texts.subList(5, texts.size()));
    }

    /** The menu closes when the call loses its monitor info, and on Cancel; a call not known is never shown. */
    @Test
    public void bargeMenuClosesWithoutMonitorInfoOnCancelAndForAnUnknownCall() {
        CmmSIPCallItem call = call("c2", EndpointVerifyUtils.VERIFICATION_PASSED, Collections.singletonList(CARL));
        BargeMenuDialog menu = show("c2");
        assertTrue(menu.isDialogShowing());
        call.setMonitorInfo(null);
        // With the call's monitor info gone, the monitor event dismisses the open menu.
        SIPCallEventListenerUI.getInstance().OnCallMonitorEndpointsEvent("c2", 1, Collections.emptyList(), null);
        idle();
        assertFalse(menu.isDialogShowing());

        call("c3", EndpointVerifyUtils.VERIFICATION_PASSED, Collections.singletonList(CARL));
        menu = show("c3");
        // Cancel removes the dialog fragment entirely, not just hiding it.
        menu.getDialog().findViewById(R.id.btnCancel).performClick();
        idle();
        assertFalse(menu.isAdded());

        // A call id the manager does not know is never added.
        assertFalse(show("no-such-call").isAdded());
    }

    /**
     * The user's own row reads "(You)", with own number and PBX extension while cloud PBX is on; without a passed
     * check nobody is verified.
     */
    @Test
    public void bargeMenuShowsTheUserWithOwnNumberAndExtensionAndNoBadgeForAnUncheckedCall() {
        ZoomBuddy mia = new ZoomBuddy("mia@x", "Mia");
        // The buddy's direct number and extension match the own number and cloud PBX extension set
        // below.
        mia.setPhoneNumbers("+16502530001", "1001");
        PTApp.getInstance().getZoomMessenger().addBuddy(mia, false, true);
        SIPNumberManager.getInstance().setOwnNumber("+16502530001");
        CmmSIPCallManager.getInstance().setCloudPBXInfo(new PhoneProtos.CloudPBX("1001"));
        // Verification status 0 means not passed, so no "Verified" badge appears and the audited
        // party takes four rows, not five.
        call("c4", 0, Collections.singletonList(new CallMonitorEndpoint("mia@x", "Mia", "1001", true)));
        BargeMenuDialog menu = show("c4");
        assertEquals(Arrays.asList("Ann Audit", "(650) 253-0000", "Bob Owner", "(415) 555-0102", "Monitors (1)",
                "Mia (You)", "+16502530001 Ext. 1001"), shownTexts(menu));
        // The first menu is closed before the second show so the two dialogs do not stack.
        menu.getDialog().findViewById(R.id.btnCancel).performClick();
        idle();

        CmmSIPCallManager.getInstance().setCloudPBXInfo(null);
        List<String> texts = shownTexts(show("c4"));
        // With four rows for the audited party and owner plus the header, index 5 is the user's
        // row; without cloud PBX only the endpoint's own "1001" is shown.
        assertEquals(Arrays.asList("Mia (You)", "1001"), texts.subList(5, texts.size()));
    }

    /** The audited party is verified by the same number in another notation, not by one that only ends like it. */
    @Test
    public void bargeMenuVerifiesTheSameNumberButNotOneThatOnlyEndsLikeIt() {
        // "0123" and "555-0123" only end with the verified digits, so they are not verified; the
        // national and E.164 forms of +1 415 555 0123 parse to the same number and are.
        assertFalse(auditedPartyVerified("0123"));
        assertFalse(auditedPartyVerified("555-0123"));
        assertTrue(auditedPartyVerified("(415) 555-0123"));
        assertTrue(auditedPartyVerified("+14155550123"));
    }

    /** A dialled number is read in the user's country unless it has a "+". */
    @Test
    public void emergencyNumbersAreCheckedInTheUsersCountry() {
        // "911" counts in country 1, and "+44999" counts because the plus makes it read in the UK;
        // an ordinary ten-digit number and the empty string do not.
        assertTrue(EmergencyNumbers.isEmergencyNumber("911"));
        assertTrue(EmergencyNumbers.isEmergencyNumber("+44999"));
        assertFalse(EmergencyNumbers.isEmergencyNumber("6502530000"));
        assertFalse(EmergencyNumbers.isEmergencyNumber(""));

        // After switching to country 86, "110" is an emergency number and "911" no longer is.
        CmmSIPCallManager.getInstance().setCountryCode(86);
        assertTrue(EmergencyNumbers.isEmergencyNumber("110"));
        assertFalse(EmergencyNumbers.isEmergencyNumber("911"));
    }

    /** Format, parse, validate and compare; an invalid number is refused everywhere. */
    @Test
    public void phoneNumbersAreFormattedParsedValidatedAndCompared() {
        // The third argument supplies an area code for local numbers: 2530000 with "650" gives
        // +16502530000 below; "" adds none.
        assertEquals("(650) 253-0000", LibPNWrapper.formatE123("6502530000", "1", ""));
        // A foreign number is formatted internationally by default; the trailing true gives the
        // national form with the trunk 0.
        assertEquals("+86 20 1234 5678", LibPNWrapper.formatE123("+862012345678", "1", ""));
        assertEquals("020 1234 5678", LibPNWrapper.formatE123("+862012345678", "1", "", true));
        // The country may be given as a region code ("us") as well as a calling code ("1").
        assertEquals("+16502530000", LibPNWrapper.formatE164("(650) 253-0000", "us", ""));
        assertEquals("+16502530000", LibPNWrapper.formatE164("2530000", "1", "650"));

        // Parsing "020 1234 5678" in country 86 drops the trunk 0, leaving national number
        // 2012345678.
        Phonenumber.PhoneNumber parsed = LibPNWrapper.parseNumber("020 1234 5678", "86", "", false, false);
        assertEquals(86, parsed.getCountryCode());
        assertEquals(2012345678L, parsed.getNationalNumber());
        assertTrue(LibPNWrapper.isValidPhoneNumber("6502530000", "1", ""));
        // The proto keeps the calling code, the national digits, an empty extension and the raw
        // input exactly as typed; the test compares serialized bytes.
        assertArrayEquals(PhoneProtos.PhoneNumber.newBuilder().setCountryCode("1").setNationalNumber("6502530000")
                        .setExtensionNumber("").setRawInput("650-253-0000").build().toByteArray(),
                LibPNWrapper.getPhoneNumberProto("650-253-0000", "1", ""));

        // isNumberMatched returns 0 for the same number in two notations and 2 for different
        // numbers; 1 below marks input that is not a number.
        assertEquals(0, LibPNWrapper.isNumberMatched("+16502530000", "650-253-0000", "1", "", "1", ""));
        assertEquals(2, LibPNWrapper.isNumberMatched("+16502530000", "+442079460958", "1", "", "1", ""));
        // The two-argument overload matches a bare national number to its E.164 form only when the
        // flag is true; with false it reports 2.
        assertEquals(0, LibPNWrapper.isNumberMatched("+16502530000", "6502530000", true));
        assertEquals(2, LibPNWrapper.isNumberMatched("+16502530000", "6502530000", false));

        // "12" is no phone number.
        assertFalse(LibPNWrapper.isValidPhoneNumber("12", "1", ""));
        assertNull(LibPNWrapper.parseNumber("12", "1", "", false, false));
        assertEquals("", LibPNWrapper.formatE123("12", "1", ""));
        assertNull(LibPNWrapper.getPhoneNumberProto("12", "1", ""));
        // Nor is a vanity number, or none.
        assertEquals(1, LibPNWrapper.isNumberMatched("1-800-FLOWERS", "+16502530000", "1", "", "1", ""));
        assertEquals(1, LibPNWrapper.isNumberMatched("", "+16502530000", false));
    }

    /** A number of the user's own country is shown in national form; a change of country clears what was formatted. */
    @Test
    public void ownCountryNumbersAreFormattedNationallyAfterTheCountryChanges() {
        assertEquals("+44 20 7946 0958", LibPNWrapper.formatE123("+442079460958", "1", ""));
        CmmSIPCallManager.getInstance().setCountryCode(44);
        // The country argument is "1" in both calls, so the switch to national form comes from the
        // manager's country code, not from the argument.
        assertEquals("020 7946 0958", LibPNWrapper.formatE123("+442079460958", "1", ""));
    }

    /**
     * Registers a call with the given verification status and monitors, using info() for the
     * audited party, owner and verified numbers.
     */
    private CmmSIPCallItem call(String id, int verificationStatus, List<CallMonitorEndpoint> monitors) {
        CmmSIPCallItem call = new CmmSIPCallItem(id, verificationStatus);
        call.setMonitorInfo(info(monitors));
        CmmSIPCallManager.getInstance().addCall(call);
        return call;
    }

    /** A passed call whose audited party has this number, the server having verified "+1 (415) 555-0123". */
    private boolean auditedPartyVerified(String number) {
        // The number doubles as the call id, so every checked number gets its own call in the
        // manager.
        CmmSIPCallItem call = new CmmSIPCallItem(number, EndpointVerifyUtils.VERIFICATION_PASSED);
        call.setMonitorInfo(new CallMonitorInfo(new CallMonitorEndpoint("zoe@x", "Zoe", number, false), BOB,
                Collections.emptyList(), Collections.singletonList("+1 (415) 555-0123")));
        CmmSIPCallManager.getInstance().addCall(call);
        BargeMenuDialog menu = show(number);
        boolean verified = shownTexts(menu).contains("Verified");
        // Each check closes its menu so the next check's dialog does not stack on it.
        menu.getDialog().findViewById(R.id.btnCancel).performClick();
        idle();
        return verified;
    }

    /**
     * ANN is the audited party and BOB the owner; the verified list holds ANN's number in national
     * notation, which is why ANN shows "Verified" when the call passed.
     */
    private static CallMonitorInfo info(List<CallMonitorEndpoint> monitors) {
        return new CallMonitorInfo(ANN, BOB, monitors, Collections.singletonList("(650) 253-0000"));
    }

    /**
     * Shows through the activity's fragment manager and idles so the fragment transaction and the
     * list build run before any assert.
     */
    private BargeMenuDialog show(String callId) {
        BargeMenuDialog menu = BargeMenuDialog.newInstance(home.get(), callId);
        menu.showDialog(home.get().getSupportFragmentManager());
        idle();
        return menu;
    }

    /** The texts the user sees in the sheet's list, top to bottom. */
    private static List<String> shownTexts(BargeMenuDialog menu) {
        List<String> texts = new ArrayList<>();
        collect(menu.getDialog().findViewById(R.id.menu_list), texts);
        return texts;
    }

    /**
     * Depth-first, parents before children, giving top-to-bottom order; a view that is not shown
     * is skipped with its whole subtree, and empty TextViews add nothing.
     */
    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
