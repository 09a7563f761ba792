// Stand-in for the home app's native core (PTApp): its receiver of the store's purchase results.
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

public class PTApp {
    private static final PTApp instance = new PTApp();
    private final BillingDataReceiver billingDataReceiver = new BillingDataReceiver();

    @NonNull
    public static PTApp getInstance() {
        return instance;
    }

    @NonNull
    public BillingDataReceiver getBillingDataReceiver() {
        return billingDataReceiver;
    }
}
