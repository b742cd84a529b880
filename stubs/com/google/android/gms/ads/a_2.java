// Stand-in for the ad SDK's ad listener (the SDK is an ad service and is not served here).
package com.google.android.gms.ads;

public abstract class a_2 {

    /** Called when the ad closes. */
    public void c() {
    }
}
