// Stand-in for the ad SDK's rewarded video listener (the SDK is an ad service and is not served here).
package com.google.android.gms.ads.reward;

/**
 * Declares no methods, unlike the SDK's interface, which has onRewarded and
 * onRewardedVideoAdLoaded.
 */
public interface RewardedVideoAdListener {
}
