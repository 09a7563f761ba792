/*
 * Thin pass-through around one BillingClient. init builds the client with the purchase listener;
 * callers then connect with startConnection and wait for the state listener before querying,
 * buying or acknowledging, and endConnection releases it. Every method except init dereferences
 * client, so calling any of them before init throws a NullPointerException.
 */
package us.zoom.proguard;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

/**
 * The store's billing client as the billing controller uses it: subscriptions only.
 */
public class BillingClientWrapper {
    private BillingClient client;

    public void init(@NonNull Context context, @NonNull PurchasesUpdatedListener listener) {
        // The billing library requires enablePendingPurchases to build a client; purchases that
        // complete later are reported to the same listener.
        client = BillingClient.newBuilder(context).setListener(listener).enablePendingPurchases().build();
    }

    public boolean isReady() {
        return client.isReady();
    }

    public void endConnection() {
        client.endConnection();
    }

    public void startConnection(@NonNull BillingClientStateListener listener) {
        client.startConnection(listener);
    }

    public void querySkuDetailsAsync(@NonNull SkuDetailsParams params, @NonNull SkuDetailsResponseListener listener) {
        client.querySkuDetailsAsync(params, listener);
    }

    public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        return client.launchBillingFlow(activity, params);
    }

    public void queryPurchasesAsync(@NonNull PurchasesResponseListener listener) {
        // Subscriptions are the only type queried, so one-time products never come back.
        client.queryPurchasesAsync(BillingClient.SkuType.SUBS, listener);
    }

    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params,
            @NonNull AcknowledgePurchaseResponseListener listener) {
        // The store refunds subscriptions that are not acknowledged in time.
        client.acknowledgePurchase(params, listener);
    }
}
