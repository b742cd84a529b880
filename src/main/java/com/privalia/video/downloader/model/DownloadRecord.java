/*
 * Holds the listing data for a downloaded file, with two display helpers. truncatedName cuts long
 * names, and getDateText formats the modification date in the device locale.
 */
package com.privalia.video.downloader.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One downloaded file: its name without extension, the extension, the full path, the duration in
 * milliseconds and the date it was last modified.
 */
public class DownloadRecord {

    private String name;
    private String extension;
    private String path;
    private long duration;
    private Date lastModified;

    public DownloadRecord(String name, String extension, String path, long duration, Date lastModified) {
        this.name = name;
        this.extension = extension;
        this.path = path;
        this.duration = duration;
        this.lastModified = lastModified;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    // The file extension, without its dot.
    public String getExtension() {
        return extension;
    }

    // The duration in milliseconds.
    public long getDuration() {
        return duration;
    }

    public String truncatedName(int maxLength) {
        // maxLength counts characters before the ellipsis, so the result can be maxLength + 3
        // long. For example, "holiday" with 4 gives "holi...", and a name exactly maxLength long
        // is unchanged.
        return name.length() > maxLength ? name.substring(0, maxLength) + "..." : name;
    }

    public String getDateText() {
        // A formatter is built per call, so none is shared between threads. lastModified must not
        // be null.
        return new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(lastModified);
    }
}
