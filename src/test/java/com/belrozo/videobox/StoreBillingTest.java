/*
 * Robolectric tests for GoogleBillingController, driven through Store, a BillingClientWrapper that
 * answers every call synchronously on the calling thread. The controller reports results to a
 * BillingListener; answers is a dynamic proxy that records the name of each callback, so every
 * test asserts on the got list right after one controller call. Store keeps the purchase listener
 * given in init and calls it from launchBillingFlow, making a purchase fully resolved when
 * subscribe2 or upgrade2 returns. Recorded purchases are checked through the PURCHASED preference
 * flag and PTApp's billing receiver count, taken relative to the value in setUp.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.belrozo.videobox.billing.google.GoogleBillingController;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.PreferenceUtil;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import us.zoom.proguard.BillingClientWrapper;
import us.zoom.proguard.BillingListener;

/**
 * Store billing: buy, upgrade, check and list subscriptions from the home screen. Without a store (the
 * real billing client) every answer is unpaid; only this test's own store, handed to the controller, sells.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreBillingTest {
    /**
     * The preference flag the controller sets after a purchase it has recorded.
     */
    private static final String PURCHASED = "IS_IN_APP_SUBSCRIPTION_PURCHASED";

    private ActivityController<IMActivity> home;
    /**
     * The receiver's count when the test started; the assertions use the difference because the
     * count can carry over from earlier tests.
     */
    private int receivedBefore;
    private final List<String> got = new ArrayList<>();
    /**
     * The last list any callback received, which is how listOffers reaches the loaded SkuDetails.
     */
    private List<?> offers;
    /** Notes the controller's answers by name (a failure with its message) and keeps the offers loaded. */
    private final BillingListener answers = (BillingListener) Proxy.newProxyInstance(
            BillingListener.class.getClassLoader(), new Class<?>[] {BillingListener.class}, (proxy, method, args) -> {
                // Any callback whose first argument is a list has it kept as the offers.
                if (args != null && args[0] instanceof List) {
                    offers = (List<?>) args[0];
                }
                // A failure is noted with its first argument, the message, so "onFailure " plus
                // the text; other callbacks by name alone. The proxy returns null for every call,
                // which matches callbacks that return void.
                got.add(method.getName().equals("onFailure") ? "onFailure " + args[0] : method.getName());
                return null;
            });

    @Before
    public void setUp() {
        home = Robolectric.buildActivity(IMActivity.class).setup();
        receivedBefore = received();
    }

    @After
    public void tearDown() {
        home.pause().stop().destroy();
    }

    @Test
    public void buySubscription() {
        Store store = new Store();
        new GoogleBillingController(store, home.get()).subscribe2("pro_monthly", "account-7", answers);

        // The launched flow carries the requested SKU and the account id passed to subscribe2.
        assertEquals("pro_monthly", store.launched.zzj().get(0).getSku());
        assertEquals("account-7", store.launched.zzf()); // 4.0.0 keeps the obfuscated account id behind zzf()
        assertEquals(Collections.singletonList("onPurchaseSucceeded"), got);
        assertTrue(PreferenceUtil.readBooleanValue(PURCHASED, false));
        assertEquals(1, received() - receivedBefore);
        // The purchase is acknowledged with the token Store derives from the SKU, "token-" plus
        // "pro_monthly".
        assertEquals(Collections.singletonList("token-pro_monthly"), store.acknowledged);
    }

    @Test
    public void upgradeSubscription() {
        Store store = new Store();
        // No account id is passed here; the old purchase token tells the store which subscription
        // this replaces.
        new GoogleBillingController(store, home.get()).upgrade2("pro_yearly", null, "token-pro_monthly", answers);

        assertEquals("pro_yearly", store.launched.zzj().get(0).getSku());
        assertEquals("token-pro_monthly", store.launched.zzh()); // the old purchase it replaces
        assertEquals(1, store.launched.zzb()); // proration mode: immediate with time proration
        assertEquals(Collections.singletonList("onPurchaseSucceeded"), got);
        assertEquals(1, received() - receivedBefore);
    }

    @Test
    public void checkSubscription() {
        Store store = new Store();
        GoogleBillingController controller = new GoogleBillingController(store, home.get());
        // Nothing is held yet, so no callback is made at all, not even a failure.
        controller.checkSubscription(home.get(), answers);
        assertTrue("nothing held, no answer", got.isEmpty());
        // Store.held keeps growing: the second check sees one pending purchase, the third sees it
        // plus a purchased one, and only the purchased one triggers onSubscriptionChecked.
        store.held.add(Store.purchase("pro_monthly", 4));
        controller.checkSubscription(home.get(), answers);
        assertTrue("a pending purchase is not held", got.isEmpty());
        store.held.add(Store.purchase("pro_monthly", 0));
        controller.checkSubscription(home.get(), answers);
        assertEquals(Collections.singletonList("onSubscriptionChecked"), got);
    }

    @Test
    public void listOffers() {
        GoogleBillingController controller = new GoogleBillingController(new Store(), home.get());
        controller.getSubscriptionDetails(home.get(), Arrays.asList("pro_monthly", "pro_yearly"), answers);

        assertEquals(Collections.singletonList("onSkuDetailsLoaded"), got);
        SkuDetails monthly = (SkuDetails) offers.get(0);
        assertEquals("pro_monthly", monthly.getSku());
        // price_amount_micros 9990000 divided by one million gives 9.99; the USD currency code
        // gives "$".
        assertEquals(9.99f, controller.getPrice(monthly), 0.0001f);
        assertEquals("$", controller.getCurrencySymbol(monthly));
        // The monthly offer's trial "P1W3D" is one week plus three days, 10 days.
        assertEquals(10, controller.getFreeTrialDays(monthly));
        assertEquals("months are not counted", 0, controller.getFreeTrialDays((SkuDetails) offers.get(1)));
        // An unparseable period such as "PxD" gives -1, unlike a month-only period, which gives 0.
        assertEquals(-1, controller.getFreeTrialDays(Store.offer("pro_daily", "PxD")));
    }

    @Test
    public void withoutStoreEverythingIsUnpaid() {
        // Built without a store, the controller's connection never starts, so each of the four
        // calls below ends in onFailure with that message.
        GoogleBillingController controller = new GoogleBillingController(home.get());
        controller.subscribe2("pro_monthly", "account-7", answers);
        controller.upgrade2("pro_yearly", "account-7", "token-pro_monthly", answers);
        controller.getSubscriptionDetails(home.get(), Collections.singletonList("pro_monthly"), answers);
        controller.checkSubscription(home.get(), answers); // its failure goes to the listener set last

        assertEquals(4, got.size());
        for (String answer : got) {
            assertTrue(answer, answer.startsWith("onFailure startServiceConnection() failed"));
        }
        // No failure records a purchase: the flag stays false and the count is unchanged.
        assertFalse(PreferenceUtil.readBooleanValue(PURCHASED, false));
        assertEquals(0, received() - receivedBefore);
        // destroy is called once the assertions are done.
        controller.destroy();
    }

    @Test
    public void purchaseResultRules() {
        Store store = new Store();
        GoogleBillingController controller = new GoogleBillingController(store, home.get());
        // Code 1 comes back as onPurchaseCanceled and code 2 as onPurchaseFailed.
        store.flowCode = 1;
        controller.subscribe2("pro_monthly", null, answers);
        store.flowCode = 2;
        controller.subscribe2("pro_monthly", null, answers);
        store.flowCode = 0;
        // With the flow succeeding but the purchase in state 4, no callback at all is made.
        store.state = 4;
        controller.subscribe2("pro_monthly", null, answers);
        assertEquals("a pending purchase is neither recorded nor acknowledged",
                Arrays.asList("onPurchaseCanceled", "onPurchaseFailed"), got);
        assertTrue(store.acknowledged.isEmpty());

        store.state = 0;
        // With a null listener, the purchased result is still acknowledged but not recorded: the
        // flag stays false and the count is unchanged.
        controller.subscribe2("pro_monthly", null, null);
        assertEquals("with no listener: acknowledged", 1, store.acknowledged.size());
        assertFalse("but not recorded", PreferenceUtil.readBooleanValue(PURCHASED, false));
        assertEquals(0, received() - receivedBefore);
    }

    private static int received() {
        // How many purchases the controller has passed to PTApp's billing receiver.
        return PTApp.getInstance().getBillingDataReceiver().getPurchasesSucceeded();
    }

    private static BillingResult result(int code) {
        // A result carrying only a response code; 0 is OK in the billing library and the only code
        // Store returns for its own calls.
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /** This test's own store: offers every subscription asked for, sells as flowCode says, keeps what it was asked. */
    private static class Store extends BillingClientWrapper {
        /**
         * Purchases queryPurchasesAsync reports; launchBillingFlow adds each purchase it makes,
         * and tests may add their own.
         */
        final List<Purchase> held = new ArrayList<>();
        final List<String> acknowledged = new ArrayList<>();
        /**
         * flowCode is the response the next launch reports (0 success); state is the purchase
         * state of what it sells (0 purchased, 4 pending).
         */
        int flowCode;
        int state;
        /**
         * The parameters of the last launch, read back to see what the controller asked for.
         */
        BillingFlowParams launched;
        /**
         * Set only in init; launchBillingFlow calls it, so the controller must call init before it
         * launches a flow.
         */
        private PurchasesUpdatedListener buyer;

        static SkuDetails offer(String sku, String trial) {
            try {
                // Every offer is priced at 9990000 micros in USD; only the SKU and the free-trial
                // period vary.
                return new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"subs\",\"price_amount_micros\":"
                        + "9990000,\"price_currency_code\":\"USD\",\"freeTrialPeriod\":\"" + trial + "\"}");
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }

        /** A purchase in the store's JSON form: state 0 purchased, 4 pending. */
        static Purchase purchase(String sku, int state) {
            try {
                return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku
                        + "\",\"purchaseState\":" + state + ",\"acknowledged\":false}", "signature");
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void init(@NonNull Context context, @NonNull PurchasesUpdatedListener listener) {
            buyer = listener;
        }

        @Override
        public void startConnection(@NonNull BillingClientStateListener listener) {
            // The connection always succeeds at once, so the controller goes straight on to its
            // request.
            listener.onBillingSetupFinished(result(0));
        }

        @Override
        public void querySkuDetailsAsync(@NonNull SkuDetailsParams params,
                @NonNull SkuDetailsResponseListener listener) {
            List<SkuDetails> found = new ArrayList<>();
            for (String sku : params.getSkusList()) {
                // SKUs ending in "monthly" get a ten-day trial, "P1W3D"; all others get "P1M".
                found.add(offer(sku, sku.endsWith("monthly") ? "P1W3D" : "P1M"));
            }
            listener.onSkuDetailsResponse(result(0), found);
        }

        @Override
        public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
            launched = params;
            if (flowCode != 0) { // the buyer cancelled (1) or the store failed
                // A failed or cancelled flow reports null purchases and adds nothing to held.
                buyer.onPurchasesUpdated(result(flowCode), null);
                return result(0);
            }
            // The purchase is made for the first SKU in the flow, in the state set on the store,
            // and kept in held so a later check finds it.
            Purchase bought = purchase(params.zzj().get(0).getSku(), state);
            held.add(bought);
            buyer.onPurchasesUpdated(result(0), Collections.singletonList(bought));
            return result(0);
        }

        @Override
        public void queryPurchasesAsync(@NonNull PurchasesResponseListener listener) {
            // The listener gets a new list holding the purchases at the time of the query.
            listener.onQueryPurchasesResponse(result(0), new ArrayList<>(held));
        }

        @Override
        public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params,
                @NonNull AcknowledgePurchaseResponseListener listener) {
            // The token is recorded so tests can see which purchases were acknowledged and in what
            // order.
            acknowledged.add(params.getPurchaseToken());
            listener.onAcknowledgePurchaseResponse(result(0));
        }
    }
}
