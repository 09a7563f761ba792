/*
 * Single-bit option values, so several can be combined with bitwise OR.
 */
package com.belrozo.videobox.ptapp.mm;

public interface FTEOption {
    int FEATURE_OPTION_CONTACT_REQUEST_TIPS = 0x00000001;
    int FEATURE_OPTION_E2E_MSG_SEARCH_TIPS = 0x00000002;
}
