// Stand-in for the Play Billing Library (com.android.billingclient), which is not served here.
package com.android.billingclient.api;

public class BillingFlowParams {
    SkuDetails details;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final BillingFlowParams p = new BillingFlowParams();
        public Builder setSkuDetails(SkuDetails details) { p.details = details; return this; }
        public BillingFlowParams build() { return p; }
    }
}
