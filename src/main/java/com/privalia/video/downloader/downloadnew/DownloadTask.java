/*
 * Streams one HTTP link into a unique .mp4 file and mirrors the transfer in a notification.
 * onPreExecute registers the task and posts an indeterminate bar. doInBackground copies the body
 * in 8 KB chunks and publishes percentages. onPostExecute deregisters the task, deletes the
 * partial file on failure and posts the final text. Cancelling stops the copy loop between chunks
 * and then only deregisters the task through onCancelled, leaving the file and the notification
 * alone here.
 */
package com.privalia.video.downloader.downloadnew;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.privalia.video.downloader.MainActivity;
import com.privalia.video.downloader.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one link into the VideoDownloader folder under a notification of its own. While it
 * runs it sits in MainActivity.downloadTasks, where Myservice finds it by its notification id.
 */
public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

    /**
     * Shared by all tasks and incremented before use, so the first task gets 2001, the next 2002.
     */
    private static int lastNotificationId = 2000;

    private final Context context;
    private final String link;
    private final String title;
    private final int notificationId;
    private final NotificationManager notificationManager;
    private final NotificationCompat.Builder builder;
    /**
     * Assigned on the background thread and read in onPostExecute. It stays null if creating the
     * file threw, which is why the delete is guarded.
     */
    private File file;

    public DownloadTask(Context context, String link, String title) {
        // Only the application context is kept, so a running download does not hold the activity.
        this.context = context.getApplicationContext();
        this.link = link;
        this.title = title;
        this.notificationId = ++lastNotificationId;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 (O) a notification shows only on a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("default_notification_channel_id",
                    context.getString(R.string.downloads), NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(context, "default_notification_channel_id")
                .setSmallIcon(R.drawable.ic_get_app_black_24dp)
                .setContentTitle(title)
                .setOngoing(true);
    }

    public int getNotificationId() {
        return notificationId;
    }

    public AsyncTask getTask() {
        return this;
    }

    @Override
    protected void onPreExecute() {
        // Added on the UI thread before the background work starts, so the task can be found for
        // the whole transfer.
        MainActivity.downloadTasks.add(this);
        builder.setContentText(context.getString(R.string.downloading)).setProgress(100, 0, true);
        notificationManager.notify(notificationId, builder.build());
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            file = StorageManager.getInstance(context).createUniqueFile(title, ".mp4");
            HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
            // getContentLength is -1 when the server sends no length; progress is then never
            // published and the bar stays indeterminate.
            int length = connection.getContentLength();
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int count;
            while (!isCancelled() && (count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
                done += count;
                if (length > 0) {
                    // done is a long, so done * 100 cannot overflow int. For example, 16384 of
                    // 50000 bytes gives 1638400 / 50000 = 32 percent.
                    publishProgress((int) (done * 100 / length));
                }
            }
            output.close();
            input.close();
            // A cancelled copy reports false, although AsyncTask then calls onCancelled instead of
            // onPostExecute.
            return !isCancelled();
        } catch (Exception e) {
            // Any exception, such as a bad URL or a storage error, ends in false and so in
            // deleting the file if it was created.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        builder.setProgress(100, values[0], false);
        notificationManager.notify(notificationId, builder.build());
    }

    @Override
    protected void onPostExecute(Boolean success) {
        MainActivity.downloadTasks.remove(this);
        if (!success && file != null) {
            StorageManager.deleteFile(file.getPath());
        }
        // Progress 0, 0 removes the bar, and setOngoing(false) lets the user dismiss the finished
        // notification.
        builder.setProgress(0, 0, false).setOngoing(false)
                .setContentText(context.getString(success ? R.string.download_done : R.string.download_failed));
        notificationManager.notify(notificationId, builder.build());
    }

    @Override
    protected void onCancelled(Boolean result) {
        // onPostExecute does not run after a cancel, so this is the only place the task leaves the
        // list in that case.
        MainActivity.downloadTasks.remove(this);
    }
}
