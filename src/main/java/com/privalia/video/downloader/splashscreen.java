package com.privalia.video.downloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.g;

public class splashscreen extends Activity {

    g interstitialAd;
    Handler handler;
    Runnable hideSplashRunnable;

    private  void loadAdRequest() {
        c_2 adRequest = new c_2.a_2().a();
        interstitialAd.a(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        interstitialAd= new g(this);
        // The ad unit id is set before the first load request below.
        interstitialAd.a(getString(R.string.ad_id_Interstitial));
        loadAdRequest();

        interstitialAd.a(new AdClosedListener());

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
     * When c() fires, it requests another ad and then moves to MainActivity.
     */
    class AdClosedListener extends com.google.android.gms.ads.a_2 {
        @Override
        public void c() {

            loadAdRequest();
            startActivity(new Intent(getBaseContext(), MainActivity.class));
            finish();

        }
    }



    class SplashTimeoutTask implements Runnable {
        @Override
        public void run() {
            // When a() is true, b() is called and AdClosedListener does the navigation. Otherwise
            // MainActivity opens at once.
            if (interstitialAd.a()  ) {

                interstitialAd.b();


            } else {
                startActivity(new Intent(getBaseContext(), MainActivity.class));
                finish();
            }
        }

    }


}
