/*
 * One suggested site, built from the paired name and URL arrays that MainActivity lists and loads
 * on tap.
 */
package com.privalia.video.downloader.model;

public class Site {

    private String name;
    private String url;

    public Site(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
