/*
 * Starts the app as a home screen would, under Robolectric, and prints the view tree of the screen
 * after the splash. launch resolves the package's launch intent and opens that activity. It then
 * advances the main looper by 4 seconds so the splash's delayed start fires, and opens the
 * activity that was started; DownloadTest reuses launch for its setup. print walks visible views
 * depth first, quoting TextView text and expanding adapter rows.
 */
package com.privalia.video.downloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as a launcher does it: opens the manifest's MAIN/LAUNCHER activity with external
 * storage mounted, lets the splash run its 4 s, follows to the screen it opens and prints what that
 * screen shows. Not a test: run it with mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        System.out.println("After the splash, " + screen.getClass().getSimpleName() + " shows:");
        print(screen.getWindow().getDecorView(), "  ");
    }

    /** Returns the screen that the splash opens; the tests start the app here too. */
    public static Activity launch() throws Exception {
        // Set before any activity is created, so storage is already mounted when the splash and
        // the screen after it start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = open(launch);
        // Runs everything posted within 4 seconds. If the splash waited longer, no activity would
        // have been started and the next line would fail.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        return open(shadowOf(splash).getNextStartedActivity());
    }

    public static Activity open(Intent intent) throws Exception {
        // The class is loaded by name from the intent's component, so any manifest activity can be
        // opened without a compile-time reference.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume before it is made visible and
        // returned.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof AdapterView) {
            // Every row of a list, not only those that fit on the screen.
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                // Each row is built fresh from the adapter with no recycled view, which is how
                // off-screen rows get printed too.
                print(list.getAdapter().getView(i, null, list), indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
