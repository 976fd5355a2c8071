// Stand-in for the Play Billing Library (com.android.billingclient), which is not served here.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    String token;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final AcknowledgePurchaseParams p = new AcknowledgePurchaseParams();
        public Builder setPurchaseToken(String token) { p.token = token; return this; }
        public AcknowledgePurchaseParams build() { return p; }
    }
}
