/*
 * Holds a single arf built from the constructor's context and keeps no other state. Loading
 * converts the AdRequest through its a() before handing it on, while isLoaded and show map to
 * arf's a() and c().
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.p;
import com.google.android.gms.internal.ads.aoj;
import com.google.android.gms.internal.ads.arf;

/**
 * Every call is forwarded to the wrapped arf instance.
 */
public final class InterstitialAd {

  /**
   * Created once in the constructor and never replaced.
   */
  private final arf a;

  public InterstitialAd(Context context) {
    this.a = new arf(context);
    p.a(context, "Context cannot be null");
  }

  /**
   * The listener always reaches a.a(AdListener). It also reaches the aoj overload when it
   * implements aoj. Passing null clears both.
   */
  public final void setAdListener(AdListener adListener) {
    // The AdListener overload runs every time, before the aoj check decides on the second call.
    this.a.a(adListener);
    if (adListener != null && (adListener instanceof aoj)) {
      this.a.a((aoj) adListener);
    } else if (adListener == null) {
      this.a.a((aoj) null);
    }
  }

  public final void loadAd(AdRequest adRequest) {
    // adRequest must not be null, since its a() is called. arf receives that converted value, not
    // the request itself.
    this.a.a(adRequest.a());
  }

  public final void setRewardedVideoAdListener(com.google.android.gms.ads.reward.RewardedVideoAdListener rewardedVideoAdListener) {
    this.a.a(rewardedVideoAdListener);
  }

  public final void a(com.google.android.gms.ads.reward.c_2 adRequest) {
    this.a.a(adRequest);
  }

  public final void setAdUnitId(String adUnitId) {
    this.a.a(adUnitId);
  }

  public final void a(boolean enabled) {
    this.a.a(true);
  }

  public final boolean isLoaded() {
    return this.a.a();
  }

  public final void show() {
    this.a.c();
  }

  public final void b(boolean enabled) {
    this.a.b(enabled);
  }

  public final Bundle c() {
    return this.a.b();
  }
}
