// Stand-in for the native phone-contacts helper (ABContactsHelper): the phone number the user verified with the
// server, which the server sets.
package com.belrozo.videobox.ptapp;

import androidx.annotation.Nullable;

public class ABContactsHelper {
    @Nullable
    private String verifiedPhoneNumber;


    @Nullable
    public String getVerifiedPhoneNumber() {
        return verifiedPhoneNumber;
    }
}
