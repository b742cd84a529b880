// Stand-in for the ad SDK's interstitial ad (the SDK is an ad service and is not served here).
// Nothing is fetched: a load request for a set ad unit makes the ad loaded, and showing a loaded
// ad closes it at once and tells the listener.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public final class arf {

    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public arf(Context context) {
    }

    public final void a(AdListener adListener) {
        this.listener = adListener;
    }

    public final void a(aoj clickListener) {
    }

    public final void a(AdRequest adRequest) {
        // The loaded flag is set at once and no listener is called, whereas the SDK's interstitial
        // loads over the network and reports onAdLoaded or onAdFailedToLoad.
        this.loaded = this.adUnitId != null;
    }

    public final void a(com.google.android.gms.ads.reward.RewardedVideoAdListener rewardedVideoAdListener) {
    }

    public final void a(com.google.android.gms.ads.reward.c_2 adRequest) {
    }

    public final void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public final void a(boolean enabled) {
    }

    public final void b(boolean enabled) {
    }

    public final boolean a() {
        return this.loaded;
    }

    public final Bundle b() {
        return new Bundle();
    }

    public final void c() {
        if (!this.loaded) {
            return;
        }
        this.loaded = false;
        if (this.listener != null) {
            this.listener.onAdClosed();
        }
    }
}
