/*
 * One history row as HistoryDatabase.getEntries reads it: the page title and its URL, which is the
 * row's unique key.
 */
package com.privalia.video.downloader.model;

public class HistoryItem {

    private String title;
    private String url;

    public HistoryItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
