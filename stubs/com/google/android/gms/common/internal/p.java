// Stand-in for the ad SDK's argument checks (the SDK is an ad service and is not served here).
package com.google.android.gms.common.internal;

public final class p {

    private p() {
    }

    /** Returns reference, or throws NullPointerException with message when it is null. */
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
