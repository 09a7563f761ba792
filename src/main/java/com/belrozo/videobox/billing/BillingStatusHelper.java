/*
 * Persists whether a store purchase is pending as a boolean preference, so the flag outlives the
 * process.
 */
package com.belrozo.videobox.billing;

import com.belrozo.videobox.util.PreferenceUtil;

/**
 * The store purchase's status kept between runs.
 */
public class BillingStatusHelper {
    private static final String PURCHASE_PENDING = "IS_IN_APP_PURCHASE_PENDING";

    /** A purchase was started in the store and has not come through yet. */
    public static void setPurchasePending(boolean pending) {
        // Overwrites any earlier value under the same key.
        PreferenceUtil.saveBooleanValue(PURCHASE_PENDING, pending);
    }
}
