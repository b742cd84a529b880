/*
 * Robolectric tests of the splashscreen activity's timed hand-off to MainActivity, moving the main
 * looper's clock forward by hand so that delayed tasks run only when the test idles it. One test
 * shows the ad once the delay ends and opens MainActivity from the ad's close listener. Another
 * finds no loaded ad and opens MainActivity directly. The last presses back and destroys the
 * activity early, and then checks that nothing starts afterwards.
 */
package com.privalia.video.downloader;

import android.content.Intent;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenTest {

    @Test
    public void requestsTheAdAndOpensMainActivityWhenItCloses() {
        // setup() runs create, start and resume, and by then the ad must already report loaded.
        splashscreen splash = Robolectric.buildActivity(splashscreen.class).setup().get();
        assertTrue(splash.interstitialAd.isLoaded());

        // Nothing has started at 3.9 s, so the delay is longer than 3900 ms, and the next 100 ms,
        // up to 4 s, must reach it.
        ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // The ad is shown and closes, and its listener opens MainActivity.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void opensMainActivityAtOnceWhenNoAdIsLoaded() {
        splashscreen splash = Robolectric.buildActivity(splashscreen.class).setup().get();
        // An interstitial with no ad unit loads nothing.
        splash.interstitialAd = new InterstitialAd(splash);
        // The delayed task has to read the field when it fires, so it sees this unloaded ad and
        // goes straight to MainActivity.
        splash.interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());

        // Four seconds covers the full delay shown by the first test.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backBeforeTheTimeoutOpensNothing() {
        // One second in, well before the delay ends, back is pressed and the activity is paused,
        // stopped and destroyed.
        ActivityController<splashscreen> controller = Robolectric.buildActivity(splashscreen.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        controller.get().onBackPressed();
        controller.pause().stop().destroy();

        // Idling past the 4 s mark shows that the pending task no longer starts anything.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
