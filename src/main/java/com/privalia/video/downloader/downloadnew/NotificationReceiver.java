package com.privalia.video.downloader.downloadnew;

import android.content.BroadcastReceiver;

/**
 * Receives the broadcasts that carry a download's notification id; Myservice supplies onReceive.
 */
public abstract class NotificationReceiver extends BroadcastReceiver {
}
