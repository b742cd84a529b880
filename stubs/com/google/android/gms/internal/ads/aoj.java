// Stand-in for the ad SDK's click listener type (the SDK is an ad service and is not served here).
package com.google.android.gms.internal.ads;

public interface aoj {
}
