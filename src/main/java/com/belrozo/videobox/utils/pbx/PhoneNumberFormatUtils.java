/*
 * Formats a phone number for display through LibPNWrapper's E.123 formatting. The SIP call
 * manager's country code serves as the default region for numbers without a country prefix.
 */
package com.belrozo.videobox.utils.pbx;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.util.LibPNWrapper;

/**
 * Phone numbers as the PBX screens show them.
 */
public class PhoneNumberFormatUtils {
    /**
     * The number formatted for reading, e.g. "(805) 123-4567", read in the user's country when it has no "+"; in
     * national form when asked. A number the library cannot read (an extension, say) is shown as it is.
     */
    @NonNull
    public static String formatNumber(@Nullable String number, boolean national) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        int countryCode = CmmSIPCallManager.getInstance().getCountryCode();
        // A country code of 0 or less is passed as an empty string, so no default country is
        // assumed. A code of 1 is passed as "1".
        String formatted = LibPNWrapper.formatE123(number, countryCode > 0 ? String.valueOf(countryCode) : "", "",
                national);
        // An empty result falls back to the raw input, so a non-empty number never comes back
        // empty.
        return TextUtils.isEmpty(formatted) ? number : formatted;
    }
}
