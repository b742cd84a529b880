/*
 * Robolectric tests that drive the main screen through its views. The first test checks that the
 * list's suggestion adapter gives ten named rows, that each row's icon arrives, and that tapping a
 * row loads that site in the web view. The second test finishes a page through the web view's
 * client and then works with the history list built from it. It reopens the page through
 * MainActivity and then deletes it, checking the adapter, the database and the toast.
 */
package com.privalia.video.downloader;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privalia.video.downloader.adapter.HistoryAdapter;
import com.privalia.video.downloader.adapter.SuggestionAdapter;
import com.privalia.video.downloader.database.HistoryDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsTheSitesWithIconsAndOpensATappedOne() throws Exception {
        MainActivity main = (MainActivity) Launcher.launch();
        ListView list = (ListView) main.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        assertTrue(adapter instanceof SuggestionAdapter);
        // Order matters here: row i must show names[i], and position 3 (Instagram) is the row
        // tapped further down.
        String[] names = {"Facebook", "Twitter", "Vimeo", "Instagram", "Dailymotion", "Veoh", "Tumblr", "9gag", "Liveleak", "Browser"};
        assertEquals(names.length, adapter.getCount());
        for (int i = 0; i < names.length; i++) {
            View row = adapter.getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_name_web_suggestions)).getText().toString());
            ImageView icon = (ImageView) row.findViewById(R.id.img);
            // Each row gets up to 100 rounds of a 20 ms sleep plus a pass over the main looper's
            // queued tasks, about two seconds, and the loop stops as soon as a drawable is set.
            for (int wait = 0; wait < 100 && icon.getDrawable() == null; wait++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            // The message names the site whose icon never arrived.
            assertNotNull(names[i], icon.getDrawable());
        }

        // Position 3 with id 3 is the fourth name, Instagram, so the web view is expected to load
        // its address.
        list.performItemClick(null, 3, 3);
        assertEquals("https://www.instagram.com", shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void storesFinishedPagesAndOpensAndDeletesThemFromTheHistory() throws Exception {
        MainActivity main = (MainActivity) Launcher.launch();
        WebView webView = (WebView) main.findViewById(R.id.webview);
        webView.loadUrl("https://vimeo.com/channels");
        // The shadow WebView only records loadUrl and never calls the client, so onPageFinished is
        // called by hand, and that call is what puts the page into the history.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://vimeo.com/channels");

        // The history action replaces the suggestion adapter on the same list view with a
        // HistoryAdapter.
        shadowOf(main).clickMenuItem(R.id.action_history);
        ListView list = (ListView) main.findViewById(R.id.list);
        assertTrue(list.getAdapter() instanceof HistoryAdapter);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("https://vimeo.com/channels", ((TextView) row.findViewById(R.id.tv_url)).getText().toString());

        // The row's ll_finish area must start MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so that
        // any activities above the existing main screen are cleared.
        row.findViewById(R.id.ll_finish).performClick();
        Intent reopen = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reopen.getComponent().getClassName());
        assertTrue((reopen.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Robolectric does not act on started intents, so a new MainActivity is built from that
        // intent to check that it loads the chosen address.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, reopen).setup().get();
        assertEquals("https://vimeo.com/channels", shadowOf((WebView) again.findViewById(R.id.webview)).getLastLoadedUrl());
        // The static selectedUrl is expected to be back to null once the new activity has used it.
        assertNull(HistoryAdapter.selectedUrl);

        // The row view from before still belongs to the adapter, so its delete control must remove
        // the entry from both the adapter and the database and show the deleted toast.
        row.findViewById(R.id.rl_delete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, HistoryDatabase.getInstance(main).getEntries().size());
        assertEquals(main.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
    }
}
