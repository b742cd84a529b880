/*
 * Shows a list above a WebView with JavaScript enabled. The list starts with sites built from two
 * parallel string arrays and can be switched to browsing history; tapping a site loads it in the
 * browser. Each finished page is recorded in HistoryDatabase, and each received title is kept for
 * naming downloads. The download action runs FormatParserTask on the current URL with this
 * activity as its callback. onSuccess lists the parsed formats in a dialog and starts a
 * DownloadTask for the chosen link, while onError shows the message as a toast.
 */
package com.privalia.video.downloader;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.privalia.video.downloader.adapter.HistoryAdapter;
import com.privalia.video.downloader.adapter.SuggestionAdapter;
import com.privalia.video.downloader.database.HistoryDatabase;
import com.privalia.video.downloader.downloadnew.DownloadTask;
import com.privalia.video.downloader.downloadnew.FormatParserTask;
import com.privalia.video.downloader.downloadnew.ParseCallback;
import com.privalia.video.downloader.dwonload.DownloadActivity;
import com.privalia.video.downloader.model.Site;
import com.privalia.video.downloader.model.StringPair;

import java.util.ArrayList;

/**
 * The site suggestions (or the history) above the in-app browser, with the download, history and
 * downloads actions.
 */
public class MainActivity extends AppCompatActivity implements ParseCallback {

    /**
     * The downloads that are running, so that Myservice can cancel one by its notification id.
     */
    public static ArrayList<DownloadTask> downloadTasks = new ArrayList<>();

    ListView listView;
    WebView webView;
    // The title of the page shown in the browser, which names its download.
    String pageTitle;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs on every create; starting a service that is already running only delivers another
        // start command to it.
        startService(new Intent(this, Myservice.class));

        listView = findViewById(R.id.list);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after each finished load, so revisiting a URL moves it to the top of the
                // history with the current title.
                HistoryDatabase.getInstance(MainActivity.this).addEntry(view.getTitle(), url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Kept until the next title arrives, so a download started before then is named
                // after the earlier page.
                pageTitle = title;
            }
        });

        String[] names = getResources().getStringArray(R.array.site_names);
        String[] urls = getResources().getStringArray(R.array.site_urls);
        final ArrayList<Site> sites = new ArrayList<>();
        // names and urls are paired by index. urls must be at least as long as names, or urls[i]
        // throws.
        for (int i = 0; i < names.length; i++) {
            sites.add(new Site(names[i], urls[i]));
        }
        listView.setAdapter(new SuggestionAdapter(sites, this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The captured sites list is read by the tapped row's position.
                webView.loadUrl(sites.get(position).getUrl());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A history entry chosen in HistoryAdapter waits here.
        if (HistoryAdapter.selectedUrl != null) {
            webView.loadUrl(HistoryAdapter.selectedUrl);
            // Cleared after use, so a later resume does not reload the same entry.
            HistoryAdapter.selectedUrl = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_download:
                FormatParserTask task = new FormatParserTask();
                task.setCallback(this);
                // The parse runs as a task with this activity as its callback, so the result
                // arrives later in onSuccess or onError.
                task.execute(new String[]{webView.getUrl()});
                return true;
            case R.id.action_history:
                // The listener indexes the sites list, which no longer matches the history rows
                // shown next.
                listView.setOnItemClickListener(null);
                listView.setAdapter(new HistoryAdapter(this, HistoryDatabase.getInstance(this).getEntries()));
                return true;
            case R.id.action_downloads:
                startActivity(new Intent(this, DownloadActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess(final ArrayList<StringPair> result) {
        // formats and result share indexes, so the dialog position maps back to the same pair. For
        // example, with two pairs, choosing item 1 downloads result.get(1).getFirst().
        String[] formats = new String[result.size()];
        for (int i = 0; i < formats.length; i++) {
            formats[i] = result.get(i).getSecond();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.download)
                .setItems(formats, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new DownloadTask(MainActivity.this, result.get(which).getFirst(), pageTitle).execute();
                    }
                })
                .show();
    }

    @Override
    public void onError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
