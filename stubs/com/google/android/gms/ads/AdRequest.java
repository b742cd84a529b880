// Stand-in for the ad SDK's ad request (the SDK is an ad service and is not served here).
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    /** The form of the request that the ad implementation takes. */
    public final AdRequest a() {
        return this;
    }

    /** Builds an ad request. */
    public static final class Builder {
        /**
         * This builder takes no options, unlike the SDK's, which has addTestDevice and addKeyword.
         */
        public final AdRequest build() {
            return new AdRequest();
        }
    }
}
