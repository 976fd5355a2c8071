// Stand-in for the Play Billing Library (com.android.billingclient), which is not served here.
// Extends PurchaseHistoryRecord only so the stand-in client can list owned items as history.
package com.android.billingclient.api;

import java.util.List;

public class Purchase extends PurchaseHistoryRecord {
    private static int count;
    boolean acknowledged;

    public interface PurchaseState { int PURCHASED = 1; }

    Purchase(String sku, boolean acknowledged) {
        super(sku, sku + ".token." + ++count);
        this.acknowledged = acknowledged;
    }

    /**
     * Always PURCHASED here; the real class can also report a pending state.
     */
    public int getPurchaseState() { return PurchaseState.PURCHASED; }
    public boolean isAcknowledged() { return acknowledged; }

    public static class PurchasesResult {
        private final List<Purchase> purchases;
        PurchasesResult(List<Purchase> purchases) { this.purchases = purchases; }
        public List<Purchase> getPurchasesList() { return purchases; }
    }
}
