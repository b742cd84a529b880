// Stand-in for the ad SDK's ad listener (the SDK is an ad service and is not served here).
package com.google.android.gms.ads;

/**
 * Only onAdClosed is declared here, whereas the SDK's AdListener also has callbacks such as
 * onAdLoaded and onAdFailedToLoad.
 */
public abstract class AdListener {

    /** Called when the ad closes. */
    public void onAdClosed() {
    }
}
