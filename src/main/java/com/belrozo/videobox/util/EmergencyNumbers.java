/*
 * Decides whether a dialed string is an emergency number. isEmergencyNumber puts the input into
 * international form, taking the SIP call manager's country code for numbers without a leading
 * '+'. It then asks the phone-number helper held by PTApp, or LibPNWrapper when PTApp has no
 * helper. logChinaEmergencyNumbers runs three fixed +86 numbers through LibPNWrapper and logs each
 * result. EMERGENCY_NUMBERS is a static table of '+'-prefixed numbers grouped under country
 * comments.
 */
package com.belrozo.videobox.util;

import android.text.TextUtils;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.ZMPhoneNumberHelper;

import us.zoom.androidlib.util.ZMLog;

public class EmergencyNumbers {
    /**
     * Returns false for null or empty input. Otherwise the answer comes entirely from the
     * available lookup backend; the EMERGENCY_NUMBERS table is not consulted here.
     */
    public static boolean isEmergencyNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        String sNumber = number;
        // Stays 0 when the caller already supplies a '+' number, so no country code is passed to
        // the lookup in that case.
        int countryCode = 0;
        if (!number.startsWith("+")) {
            // Numbers without a leading '+' are prefixed with the current country code
            CmmSIPCallManager cmmSIPCallManager = CmmSIPCallManager.getInstance();
            countryCode = cmmSIPCallManager.getCountryCode();
            // Example: country code 44 and input "999" give "+44999". The digits are appended as
            // given, without stripping spaces or a leading zero.
            sNumber = "+" + countryCode + number;
        }

        String countryCodeStr = "";
        // Only a positive code is passed on. A zero or negative code from the call manager still
        // ends up inside sNumber but not in the code argument.
        if (countryCode > 0) {
            countryCodeStr = String.valueOf(countryCode);
        }
        // The helper is preferred, and its answer counts as an emergency only when the proto is
        // non-null and flagged. LibPNWrapper is used only when PTApp has no helper, not when the
        // helper's query returns null.
        ZMPhoneNumberHelper sipPhoneMgr = PTApp.getInstance().getZMPhoneNumberHelper();
        if (sipPhoneMgr != null) {
            PhoneProtos.PBXEmergencyNumberProto emergencyNumberProto = sipPhoneMgr.queryEmergencyNumber(sNumber, countryCodeStr);
            return emergencyNumberProto != null && emergencyNumberProto.getIsEmergency();
        } else {
            return LibPNWrapper.isEmergencyNumber(sNumber, countryCodeStr);
        }
    }

    /**
     * Checks each number with LibPNWrapper directly, bypassing the PTApp helper. It passes "+86"
     * with the '+' as the code argument, whereas isEmergencyNumber passes bare digits.
     */
    public static void logChinaEmergencyNumbers(String[] emergencyNumbers) {
        String[] chinaNumbers = {
                "+86110",
                "+86119",
                "+86120",
        };
        String countryCode = "+86";
        // The bound 3 matches the length of chinaNumbers, so adding an entry needs the bound
        // changed too.
        for (int i = 0; i < 3; i++) {
            String number = chinaNumbers[i];
            boolean isEmergency = LibPNWrapper.isEmergencyNumber(number, countryCode);
            ZMLog.i("TAG11111", number +"," +  isEmergency);
            // Numbers the backend rejects are logged a second time under a separate tag, apart
            // from the per-number line above.
            if(!isEmergency) {
                ZMLog.i("TAG1111111111", number +"," +  isEmergency);
            }
        }
    }

    /**
     * Entries use the same '+'-and-country-code form that isEmergencyNumber builds, so a local
     * "112" under code 49 becomes "+49112", matching the germany entry. The field is non-final, so
     * any class in the package can replace it.
     */
    static String[] EMERGENCY_NUMBERS = new String[]{
            //Argentina
            "+54911",
            "+54100",
            "+54107",
            "+54101",

            //Brazil
            "+55190",
            "+55192",
            "+55193",

            //chile
            "+56133",
            "+56132",
            "+56131",

            //costa rica
            "+506911",
            "+506112",

            //croatia
            "+385112",
            "+385192",
            "+385193",
            "+385194",

            //czeck republic
            "+420112",
            "+420158",
            "+420150",
            "+420155",
            "+420156",

            //finnland
            "+358112",

            //hong kong
            "+852999",
            "+852112",

            //hungary
            "+36112",
            "+36107",
            "+36105",
            "+36104",

            //israel
            "+972100",
            "+972101",
            "+972102",

            "+358112",

            //mexico
            "+52911",

            //norway
            "+47112",
            "+47107",
            "+47110",
            "+47113",

            //poland
            "+48999",

            "+48112",

            //romani
            "+40112",

            //singapore
            "+65999",
            "+65995",

            //slovakia
            "+421112",
            "+421158",
            "+421150",
            "+421155",
            "+421159",

            //south korea
            "+82119",
            "+82112",

            //turkey
            "+90112",
            "+90110",
            "+90115",

            //bulgaria
            "+359112",

            //cyprus
            "+357112",

            //estonia
            "+372112",

            //greece
            "+30112",
            "+30100",
            "+30166",
            "+30199",

            //lithuania
            "+370112",

            //slovenia
            "+386112",
            "+386113",

            //panama
            "+507911",
            "+507103",
            "+507104",
            "+507102",

            //ecuador
            "+593911",
            "+593101",
            "+593102",
            "+593131",

            //austria
            "+43112",
            "+43118",
            "+43122",
            "+43133",
            "+43144",

            //belgium
            "+32112",
            "+32100",
            "+32101",

            //france
            "+33112",

            //germany
            "+49112",
            "+49110",
            "+49115",

            //italy
            "+39112",
            "+39113",
            "+39115",
            "+39118",

            //netherlands
            "+31112",

            //portugal
            "+351112",
            "+351117",
            "+351144",

            //spain
            "+34112",
            "+34118",

            //sweden
            "+46112",
            "+46110",
            "+4611313",
            "+4611414",

            //switzerland
            "+41112",
            "+41117",
            "+41118",
            "+41144",

            //denmark
            "+45112",
            "+45114",

            //united states
            "+1911",
            "+1933",
            "+1112",
            "+1999",
            "+1211",
            "+1311",
            "+1411",
            "+1511",
            "+1611",
            "+1711",
            "+1811",

            //UK
            "+44112",
            "+44999",
            "+44911",
            "+44933",
            "+44100",

            "+44101",
            "+44105",
            "+44111",
            "+44123",
            "+44155",

            //isle of man
            "+44144",

            //jersey
            "+441470",

            //guernsey
            "+441471",

            //alderney
            "+441475",

            //isle of wright
            "+441475",

            //isle of scilly
            "+441571",

            //australia
            "+61000",
            "+61106",
            "+61112",
            "+61132500",
            "+61131444",

            //china
            "+86110",
            "+86119",
            "+86120",

            //india
            "+91110",
            "+91102",
            "+91108",
            "+91101",
            "+91112",
            "+911906",

            //peru
            "+51911",
            "+51105",
            "+51106",

            //columbia
            "+57123",
            "+57112",
            "+57119",
            "+57125"

    };

}
