/*
 * Wraps a Play Billing client for subscriptions. Every request goes through executeServiceRequest,
 * which runs it at once when connected, or first opens a connection and runs it once setup
 * succeeds. subscribe2 and upgrade2 look up the SKU's details and then open the purchase screen.
 * The outcome comes back through onPurchasesUpdated, which passes each completed purchase to
 * handlePurchase to record and acknowledge it. checkSubscription and getSubscriptionDetails query
 * owned purchases and SKU details and answer the listener passed in, while the callback field
 * receives purchase and connection outcomes.
 */
package com.belrozo.videobox.billing.google;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.belrozo.videobox.billing.BillingStatusHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.proguard.BillingClientWrapper;
import us.zoom.proguard.BillingListener;

public class GoogleBillingController implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
    private static final String TAG = "GoogleBillingManagerController";
    /**
     * Set true only after a successful setup and cleared on service disconnect;
     * executeServiceRequest uses it to choose between running a request now or reconnecting first.
     */
    private boolean connected;
    private final BillingClientWrapper billingClient;
    /**
     * Replaced by checkSubscription and getSubscriptionDetails and cast to Activity when a
     * purchase screen is launched, so it must hold an Activity by the time subscribe2 or upgrade2
     * reaches launch, or the cast throws ClassCastException.
     */
    private Context context;
    /**
     * Last listener given to subscribe2, upgrade2 or getSubscriptionDetails; checkSubscription
     * leaves it unchanged, and destroy clears it.
     */
    private BillingListener callback;

    public GoogleBillingController(Context context) {
        this(new BillingClientWrapper(), context);
    }

    public GoogleBillingController(BillingClientWrapper billingClient, Context context) {
        this.billingClient = billingClient;
        this.context = context;
        // Registers this object as the purchase update listener, so flows started by subscribe2
        // and upgrade2 report back to onPurchasesUpdated.
        billingClient.init(context, this);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult == null) {
            return;
        }
        ZMLog.i(TAG, "onPurchasesUpdated() - getResponseCode " + billingResult.getResponseCode());
        // Code 0 with a list is the success path; code 0 with a null list falls to the final
        // branch and is reported as a failure.
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            ZMLog.i(TAG, "onPurchasesUpdated() purchases : " + purchases.toString());
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == 1) {
            // The log treats code 1 as the user leaving the purchase screen, so it is reported as
            // a cancel rather than a failure.
            if (this.callback != null) {
                this.callback.onPurchaseCanceled();
            }
            ZMLog.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else {
            if (this.callback != null) {
                this.callback.onPurchaseFailed("onPurchasesUpdated() got unknown resultCode: " + billingResult);
            }
            ZMLog.i(TAG, "onPurchasesUpdated() failed resultCode: " + billingResult);
        }
    }

    private void handlePurchase(Purchase purchase) {
        if (purchase == null) {
            return;
        }
        // Only state 1 is handled as complete; any other state is logged and returns before
        // acknowledgement.
        if (purchase.getPurchaseState() != 1) {
            ZMLog.i(TAG, "handlePurchase() purchase not completed, state: " + purchase.getPurchaseState());
            return;
        }
        ZMLog.i(TAG, "Got a verified purchase: " + purchase);
        // The saved flag, the pending-status reset and the app-wide receiver are updated only when
        // a listener is set, but acknowledgement below happens either way.
        if (this.callback != null) {
            this.callback.onPurchaseSucceeded();
            PreferenceUtil.saveBooleanValue("IS_IN_APP_SUBSCRIPTION_PURCHASED", true);
            BillingStatusHelper.setPurchasePending(false);
            PTApp.getInstance().getBillingDataReceiver().onPurchaseSucceeded();
        }
        acknowledgePurchase(purchase);
    }

    public float getPrice(SkuDetails skuDetails) {
        // Prices come in micro-units, so 4990000 micros gives 4.99.
        return ((float) skuDetails.getPriceAmountMicros()) / 1000000.0f;
    }

    public int getFreeTrialDays(SkuDetails skuDetails) {
        int freeTrialDays = 0;
        // Dropping the leading P leaves, for example, 1W3D or 7D; only W and D parts are read, so
        // a period with neither gives 0.
        String trialPeriod = skuDetails.getFreeTrialPeriod().replaceFirst("P", "");
        if (trialPeriod.contains("W")) {
            try {
                int weeks = Integer.parseInt(trialPeriod.substring(0, trialPeriod.indexOf("W")));
                freeTrialDays = 0 + (weeks * 7);
                // Keeps the text from W onward, turning 1W3D into W3D after adding 7 days, so the
                // day parse below reads the 3 between W and D for a total of 10.
                trialPeriod = trialPeriod.substring(trialPeriod.indexOf("W"));
            } catch (NumberFormatException e) {
                // -1 tells callers the number before W or D could not be parsed.
                return -1;
            }
        }
        if (trialPeriod.contains("D")) {
            try {
                if (trialPeriod.contains("W")) {
                    freeTrialDays += Integer.parseInt(trialPeriod.substring(trialPeriod.indexOf("W") + 1, trialPeriod.indexOf("D")));
                } else {
                    freeTrialDays += Integer.parseInt(trialPeriod.substring(0, trialPeriod.indexOf("D")));
                }
            } catch (NumberFormatException e2) {
                return -1;
            }
        }
        return freeTrialDays;
    }

    public void destroy() {
        ZMLog.i(TAG, "Destroying the manager.");
        // The connection is ended only when the client reports ready; clearing callback stops
        // later results from reaching the old listener.
        if (this.billingClient.isReady()) {
            this.billingClient.endConnection();
        }
        this.callback = null;
    }

    public void subscribe2(final String sku, final String accountId, BillingListener listener) {
        ZMLog.i(TAG, "subscribe skuSelected " + sku);
        this.callback = listener;
        // Lookup and launch run only after a connection; if setup fails the request is dropped and
        // callback receives onFailure.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                List<String> arrayList = new ArrayList<>();
                arrayList.add(sku);
                SkuDetailsParams.Builder newBuilder = SkuDetailsParams.newBuilder();
                newBuilder.setSkusList(arrayList).setType(BillingClient.SkuType.SUBS);
                GoogleBillingController.this.billingClient.querySkuDetailsAsync(newBuilder.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        ZMLog.i(GoogleBillingController.TAG, "subscribe() getResponseCode " + billingResult.getResponseCode());
                        if (billingResult.getResponseCode() == 0 && list != null) {
                            ZMLog.i(GoogleBillingController.TAG, "subscribe() querySkuDetailsAsync " + list.toString());
                            for (SkuDetails skuDetails : list) {
                                // Only the entry matching the requested SKU launches a flow; a
                                // non-zero code or null list ends without notifying anyone.
                                if (ZmStringUtils.isSameString(skuDetails.getSku(), sku)) {
                                    GoogleBillingController.this.launchBillingFlow(skuDetails, accountId);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    public void upgrade2(final String sku, final String accountId, final String oldPurchaseToken, BillingListener listener) {
        ZMLog.i(TAG, "upgrade skuSelected " + sku);
        this.callback = listener;
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                List<String> arrayList = new ArrayList<>();
                arrayList.add(sku);
                SkuDetailsParams.Builder newBuilder = SkuDetailsParams.newBuilder();
                newBuilder.setSkusList(arrayList).setType(BillingClient.SkuType.SUBS);
                GoogleBillingController.this.billingClient.querySkuDetailsAsync(newBuilder.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        ZMLog.i(GoogleBillingController.TAG, "upgrade() querySkuDetailsAsync " + billingResult.getResponseCode());
                        if (billingResult.getResponseCode() == 0 && list != null) {
                            ZMLog.i(GoogleBillingController.TAG, "upgrade() querySkuDetailsAsync " + list.toString());
                            for (SkuDetails skuDetails : list) {
                                if (ZmStringUtils.isSameString(skuDetails.getSku(), sku)) {
                                    // Replaces the subscription behind oldPurchaseToken using
                                    // proration mode 1, sending a null accountId as an empty
                                    // string.
                                    BillingFlowParams build = BillingFlowParams.newBuilder().setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldSkuPurchaseToken(oldPurchaseToken).setReplaceSkusProrationMode(1).build()).setObfuscatedAccountId(accountId == null ? "" : accountId).setSkuDetails(skuDetails).build();
                                    // Unlike subscribe2, this launches directly rather than
                                    // through launchBillingFlow, with the same Activity cast on
                                    // context.
                                    BillingResult launchResult = GoogleBillingController.this.billingClient.launchBillingFlow((Activity) GoogleBillingController.this.context, build);
                                    if (launchResult != null) {
                                        ZMLog.i(GoogleBillingController.TAG, "upgrade() launchBillingFlow billingResult: " + launchResult.getResponseCode());
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The result goes only to the listener given here; callback is not replaced.
     */
    public void checkSubscription(Context context, BillingListener listener) {
        ZMLog.i(TAG, "checkSubscription sku ");
        this.context = context;
        queryPurchases(listener);
    }

    public void getSubscriptionDetails(Context context, List<String> list, BillingListener listener) {
        ZMLog.i(TAG, "getSubscriptionDetails sku ");
        this.context = context;
        this.callback = listener;
        querySkuDetails(list, listener);
    }

    private void queryPurchases(final BillingListener listener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                ZMLog.i(GoogleBillingController.TAG, "getCheckSubscriptionRunnable run");
                PurchasesResponseListener purchasesListener = new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        // The first purchase in state 1 fires onSubscriptionChecked once and ends
                        // the scan; code 6 also fires it, and any other result, including an empty
                        // list, reports nothing.
                        if (billingResult.getResponseCode() == 0 && list.size() > 0) {
                            for (Purchase purchase : list) {
                                if (purchase != null && purchase.getPurchaseState() == 1) {
                                    ZMLog.i(GoogleBillingController.TAG, "getCheckSubscriptionRunnable run sku = " + purchase.getSkus());
                                    if (listener != null) {
                                        listener.onSubscriptionChecked();
                                        return;
                                    }
                                    return;
                                }
                            }
                        } else if (billingResult.getResponseCode() == 6 && listener != null) {
                            listener.onSubscriptionChecked();
                        }
                    }
                };
                GoogleBillingController.this.billingClient.queryPurchasesAsync(purchasesListener);
            }
        });
    }

    private void acknowledgePurchase(Purchase purchase) {
        // Already-acknowledged purchases send no request; the reply goes to
        // onAcknowledgePurchaseResponse, which ignores it.
        if (!purchase.isAcknowledged()) {
            this.billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), this);
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
    }

    private void querySkuDetails(final List<String> list, final BillingListener listener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder newBuilder = SkuDetailsParams.newBuilder();
                newBuilder.setSkusList(list).setType(BillingClient.SkuType.SUBS);
                GoogleBillingController.this.billingClient.querySkuDetailsAsync(newBuilder.build(),
                        (billingResult, skuDetailsList) -> GoogleBillingController.this.handleSkuDetailsResult(billingResult, skuDetailsList, listener));
            }
        });
    }

    /**
     * On code 0 the list is passed on even when null, so onSkuDetailsLoaded must accept null; with
     * no listener only the code is logged.
     */
    private void handleSkuDetailsResult(BillingResult billingResult, List<SkuDetails> list, BillingListener listener) {
        ZMLog.i(TAG, "Query inventory finished. Response code: " + billingResult.getResponseCode());
        if (listener == null) {
            return;
        }
        if (billingResult.getResponseCode() == 0) {
            if (list != null) {
                ZMLog.i(TAG, "Query inventory: onSkuDetailsLoaded subscription count# " + list.size() + ",  " + list.toString());
            }
            listener.onSkuDetailsLoaded(list);
            return;
        }
        listener.onFailure("onQueryInventoryFinished() failed resultCode: " + billingResult);
        ZMLog.i(TAG, "Query inventory: onSkuDetailsLoadFailure");
    }

    void launchBillingFlow(SkuDetails skuDetails, String accountId) {
        ZMLog.i(TAG, "launchBillingFlow sku: " + skuDetails.getSku());
        // A null accountId is sent as an empty string; launch results arrive later through
        // onPurchasesUpdated, and the returned code is only logged.
        BillingResult billingResult = this.billingClient.launchBillingFlow((Activity) this.context, BillingFlowParams.newBuilder().setObfuscatedAccountId(accountId == null ? "" : accountId).setSkuDetails(skuDetails).build());
        if (billingResult != null) {
            ZMLog.i(TAG, "launchBillingFlow billingResult: " + billingResult.getResponseCode());
        }
    }

    private void startServiceConnection2(final Runnable runnable) {
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                ZMLog.i(GoogleBillingController.TAG, "Setup finished. Response code: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == 0) {
                    GoogleBillingController.this.connected = true;
                    ZMLog.i(GoogleBillingController.TAG, "Service Connected");
                    // The queued request runs inside the setup callback, so work requested before
                    // connecting executes only after a successful setup.
                    Runnable pending = runnable;
                    if (pending != null) {
                        pending.run();
                    }
                } else if (GoogleBillingController.this.callback != null) {
                    GoogleBillingController.this.callback.onFailure("startServiceConnection() failed resultCode: " + billingResult);
                    ZMLog.i(GoogleBillingController.TAG, "startServiceConnection() failed resultCode: " + billingResult);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                ZMLog.i(GoogleBillingController.TAG, "Service Disconnected");
                // Clearing the flag makes the next executeServiceRequest reconnect rather than use
                // a disconnected client.
                GoogleBillingController.this.connected = false;
            }
        });
    }

    private void executeServiceRequest(Runnable runnable) {
        ZMLog.i(TAG, "executeServiceRequest connected: " + this.connected);
        if (this.connected) {
            runnable.run();
        } else {
            startServiceConnection2(runnable);
        }
    }

    public String getCurrencySymbol(SkuDetails skuDetails) {
        // Resolves the ISO 4217 code from the details, so USD gives the dollar symbol for the
        // default locale.
        Currency instance = Currency.getInstance(skuDetails.getPriceCurrencyCode());
        if (instance == null) {
            return "";
        }
        return instance.getSymbol();
    }

    public Context getContext() {
        return this.context;
    }
}
