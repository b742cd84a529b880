package com.privalia.video.downloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class splashscreen extends Activity {

    InterstitialAd interstitialAd;
    Handler handler;
    Runnable hideSplashRunnable;

    private  void loadAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        interstitialAd= new InterstitialAd(this);
        // The ad unit id is set before the first load request below.
        interstitialAd.setAdUnitId(getString(R.string.ad_id_Interstitial));
        loadAdRequest();

        interstitialAd.setAdListener(new AdClosedListener());

        handler = new Handler();
        hideSplashRunnable = new SplashTimeoutTask();
        // 4 * 1000 = 4000 ms until SplashTimeoutTask runs.
        handler.postDelayed(hideSplashRunnable, 4 * 1000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash, with back for example, drops the pending SplashTimeoutTask.
        handler.removeCallbacks(hideSplashRunnable);
    }

    /**
     * When onAdClosed() fires, it requests another ad and then moves to MainActivity.
     */
    class AdClosedListener extends com.google.android.gms.ads.AdListener {
        @Override
        public void onAdClosed() {

            loadAdRequest();
            startActivity(new Intent(getBaseContext(), MainActivity.class));
            finish();

        }
    }



    class SplashTimeoutTask implements Runnable {
        @Override
        public void run() {
            // When isLoaded() is true, show() is called and AdClosedListener does the navigation.
            // Otherwise MainActivity opens at once.
            if (interstitialAd.isLoaded()  ) {

                interstitialAd.show();


            } else {
                startActivity(new Intent(getBaseContext(), MainActivity.class));
                finish();
            }
        }

    }


}
