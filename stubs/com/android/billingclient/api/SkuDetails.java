// Stand-in for the Play Billing Library (com.android.billingclient), which is not served here.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    SkuDetails(String sku) { this.sku = sku; }
    public String getSku() { return sku; }
}
