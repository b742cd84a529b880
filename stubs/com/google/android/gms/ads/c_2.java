// Stand-in for the ad SDK's ad request (the SDK is an ad service and is not served here).
package com.google.android.gms.ads;

public final class c_2 {

    private c_2() {
    }

    /** The form of the request that the ad implementation takes. */
    public final c_2 a() {
        return this;
    }

    /** Builds an ad request. */
    public static final class a_2 {
        public final c_2 a() {
            return new c_2();
        }
    }
}
