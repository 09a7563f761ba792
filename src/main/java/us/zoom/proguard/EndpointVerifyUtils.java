/*
 * A single static check that combines the call's verification status with the list of numbers the
 * server verified.
 */
package us.zoom.proguard;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.belrozo.videobox.util.LibPNWrapper;

import java.util.List;

/**
 * Whether a party of a PBX call has a verified caller identity.
 */
public class EndpointVerifyUtils {
    /** The call's caller-number check (STIR/SHAKEN) passed. */
    public static final int VERIFICATION_PASSED = 1;

    /**
     * True when the call's check passed and the server verified this number (the same number in any notation).
     */
    public static boolean isVerified(@Nullable String number, @Nullable List<String> verifiedNumbers,
                                     int verificationStatus) {
        // Any missing input means not verified: a status other than 1, an empty number or a null
        // list all return false before any matching is done.
        if (verificationStatus != VERIFICATION_PASSED || TextUtils.isEmpty(number) || verifiedNumbers == null) {
            return false;
        }
        for (String verified : verifiedNumbers) {
            // Matching goes through LibPNWrapper, where a result of 0 means the numbers matched;
            // the first match ends the search with true.
            if (LibPNWrapper.isNumberMatched(number, verified, true) == 0) {
                return true;
            }
        }
        return false;
    }
}
