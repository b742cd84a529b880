/*
 * Reads a video's duration in milliseconds through MediaMetadataRetriever, and formats a
 * millisecond count as zero-padded hours:minutes:seconds.
 */
package com.privalia.video.downloader.downloadnew;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

public class VideoUtils {

    //-----------------------------------------------------------------------------

    public static long getVideoDuration(Context context, Uri videoUri) {
        // Stays 0 when the source can't be opened or has no duration tag, since every failure is
        // caught below.
        long duration = 0;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(context, videoUri);
            String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Long.parseLong(time);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Released in finally so the retriever is freed after both success and failure.
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    //-----------------------------------------------------------------------------

    public static String formatDuration(long duration) {
        // Example: 3725000 ms gives 3725 s, then 1 hour, (3725 - 3600) / 60 = 2 minutes and 5
        // seconds, so "01:02:05"; leftover milliseconds are dropped by integer division.
        long seconds = (duration / 1000);

        long hours = seconds / 3600;
        long minutes = (seconds - (hours * 3600)) / 60;
        long secs = (seconds - (hours * 3600) - (minutes * 60));

        // Hours are not wrapped at 24, so 100 or more hours show three digits.
        String hoursStr = (hours < 10) ? "0" + Long.toString(hours) : Long.toString(hours);
        String minuteStr = (minutes < 10) ? "0" + Long.toString(minutes) : Long.toString(minutes);
        String secondStr = (secs < 10) ? "0" + Long.toString(secs) : Long.toString(secs);

        return hoursStr + ":" + minuteStr + ":" + secondStr;
    }
}
