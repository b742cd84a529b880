/*
 * Receives the parsed format pairs on success, or a message on failure.
 */
package com.privalia.video.downloader.downloadnew;

import com.privalia.video.downloader.model.StringPair;

import java.util.ArrayList;

public interface ParseCallback {
    public void onSuccess(ArrayList<StringPair> result);
    public void onError(String message);
}
