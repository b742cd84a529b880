// Stand-in for the ad SDK's rewarded video request (the SDK is an ad service and is not served here).
package com.google.android.gms.ads.reward;

public final class c_2 {
}
