// Stand-in for the native core's receiver of store purchases (PTApp's billing data receiver), which would tell the
// account server that a subscription was bought: it counts the purchases reported to it.
package com.belrozo.videobox.ptapp;

public class BillingDataReceiver {
    private int purchasesSucceeded;

    public void onPurchaseSucceeded() {
        purchasesSucceeded++;
    }

    public int getPurchasesSucceeded() {
        return purchasesSucceeded;
    }
}
