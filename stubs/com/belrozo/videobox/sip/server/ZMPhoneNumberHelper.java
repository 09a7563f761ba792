// Stand-in for the SIP/PBX engine's phone number helper (ZMPhoneNumberHelper): the emergency numbers the PBX account
// adds to those of the phone number library.
package com.belrozo.videobox.sip.server;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.util.LibPNWrapper;

import java.util.HashSet;
import java.util.Set;

public class ZMPhoneNumberHelper {
    private final Set<String> pbxEmergencyNumbers = new HashSet<>();


    @NonNull
    public PhoneProtos.PBXEmergencyNumberProto queryEmergencyNumber(String number, String countryCode) {
        return new PhoneProtos.PBXEmergencyNumberProto(
                pbxEmergencyNumbers.contains(number) || LibPNWrapper.isEmergencyNumber(number, countryCode));
    }
}
