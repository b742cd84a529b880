// Stand-in for the ad SDK's banner view: an empty view that a layout can hold; it fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here, whereas the SDK's AdView fetches and shows a banner.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
