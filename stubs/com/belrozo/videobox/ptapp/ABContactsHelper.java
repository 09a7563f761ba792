// Stand-in for the native phone-contacts helper (ABContactsHelper): the phone number the user verified with the
// server, which the server sets.
package com.belrozo.videobox.ptapp;

import androidx.annotation.Nullable;

public class ABContactsHelper {
    @Nullable
    private String verifiedPhoneNumber;

    /** The server's entry: the user verified this number (null: none). */
    public void setVerifiedPhoneNumber(@Nullable String number) {
        verifiedPhoneNumber = number;
    }

    @Nullable
    public String getVerifiedPhoneNumber() {
        return verifiedPhoneNumber;
    }
}
