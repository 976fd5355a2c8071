// Stand-in for the Play Billing Library (com.android.billingclient), which is not served here.
// Owns only what the *ForTest hooks give it; state is static because the app builds a client per screen.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<String> launched = new ArrayList<>();
    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK, "");
    private static BillingClient last;
    private final PurchasesUpdatedListener listener;

    public interface SkuType { String INAPP = "inapp"; }
    public interface BillingResponseCode { int OK = 0, USER_CANCELED = 1; }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
        last = this;
    }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public static class Builder {
        private PurchasesUpdatedListener listener;
        public Builder setListener(PurchasesUpdatedListener l) { listener = l; return this; }
        public Builder enablePendingPurchases() { return this; }
        public BillingClient build() { return new BillingClient(listener); }
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    /**
     * Always reports OK and never calls onBillingServiceDisconnected, unlike the real client,
     * whose setup can fail or drop.
     */
    public void startConnection(BillingClientStateListener l) { post(() -> l.onBillingSetupFinished(OK)); }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(owned));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) details.add(new SkuDetails(sku));
        post(() -> l.onSkuDetailsResponse(OK, details));
    }

    /** Never pays: records the SKU and answers USER_CANCELED; the listener hears nothing. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        launched.add(params.details.getSku());
        return new BillingResult(BillingResponseCode.USER_CANCELED, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        for (Purchase p : owned) if (p.getPurchaseToken().equals(params.token)) p.acknowledged = true;
        post(() -> l.onAcknowledgePurchaseResponse(OK));
    }

    /**
     * Lists only owned items, so a consumed SKU drops out, unlike the real history, which keeps
     * consumed purchases.
     */
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener l) {
        List<PurchaseHistoryRecord> history = new ArrayList<>(owned);
        post(() -> l.onPurchaseHistoryResponse(OK, history));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        owned.removeIf(p -> p.getPurchaseToken().equals(params.token));
        post(() -> l.onConsumeResponse(OK, params.token));
    }

    /** Replaces the owned items with these SKUs, each PURCHASED and acknowledged. */
    public static void ownForTest(String... skus) {
        owned.clear();
        for (String sku : skus) owned.add(new Purchase(sku, true));
    }

    /** The user completes a purchase: owned gains it unacknowledged, the latest client's listener hears it. */
    public static void buyForTest(String sku) {
        Purchase p = new Purchase(sku, false);
        owned.add(p);
        PurchasesUpdatedListener l = last.listener;
        post(() -> l.onPurchasesUpdated(OK, List.of(p)));
    }

    /** SKUs launchBillingFlow was called for, in order. */
    public static List<String> launchedForTest() { return new ArrayList<>(launched); }

    public static void resetForTest() {
        owned.clear();
        launched.clear();
        last = null;
    }
}
