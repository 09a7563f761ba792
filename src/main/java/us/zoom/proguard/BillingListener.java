/*
 * Callbacks are split by outcome: cancellation is separate from failure, and onFailure, unlike
 * onPurchaseFailed, is not tied to a purchase.
 */
package us.zoom.proguard;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * What the store answered to a subscription bought, upgraded, checked or listed.
 */
public interface BillingListener {
    void onPurchaseSucceeded();

    void onPurchaseCanceled();

    void onPurchaseFailed(String message);

    void onSubscriptionChecked();

    void onSkuDetailsLoaded(List<SkuDetails> list);

    void onFailure(String message);
}
