// Stand-in for the Play Billing Library (com.android.billingclient), which is not served here.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String sku, token;

    PurchaseHistoryRecord(String sku, String token) {
        this.sku = sku;
        this.token = token;
    }

    public String getSku() { return sku; }
    public String getPurchaseToken() { return token; }
    /**
     * Always empty here, whatever payload was set.
     */
    public String getDeveloperPayload() { return ""; }
}
