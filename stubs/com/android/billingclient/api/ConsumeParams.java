// Stand-in for the Play Billing Library (com.android.billingclient), which is not served here.
package com.android.billingclient.api;

public class ConsumeParams {
    String token;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final ConsumeParams p = new ConsumeParams();
        public Builder setPurchaseToken(String token) { p.token = token; return this; }
        /**
         * Ignored here; the payload is not kept.
         */
        public Builder setDeveloperPayload(String payload) { return this; }
        public ConsumeParams build() { return p; }
    }
}
