/*
 * A started service that cannot be bound. On Android O and newer it puts itself in the foreground
 * as soon as it is created, and on its first start command it registers a receiver for screen-off
 * broadcasts. Each time that receiver fires, it swaps the foreground notification for one that
 * reopens MainActivity when tapped. If the broadcast carries extras, it then looks up the matching
 * entry in the shared MainActivity.downloadTasks list, cancels that task, deletes its video file
 * and clears its notification. The receiver field also marks whether registration has happened,
 * and onDestroy undoes it.
 */
package com.privalia.video.downloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.privalia.video.downloader.downloadnew.NotificationReceiver;
import com.privalia.video.downloader.downloadnew.StorageManager;

public class Myservice extends Service {

    private NotificationManager notificationManager;
    private NotificationReceiver downloadReceiver;


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses every bind, so the service only runs through startService-style
        // start commands.
        return null;

    }

    @Override
    public void onCreate() {


        // NotificationChannel exists only from API 26, so on older versions no foreground
        // notification is posted when the service is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createForegroundChannel();
        }

    }

    /**
     * Returns START_STICKY, so the system restarts the service after killing it.
     * Only the first start command registers the receiver; onDestroy unregisters it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // The field is set in registerScreenOffReceiver and never cleared, so only the first of
        // several start commands registers anything.
        if (downloadReceiver == null) {
            registerScreenOffReceiver();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, which would happen if no start command ran.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }

    private void registerScreenOffReceiver() {
        // Cancels the download whose notification id the broadcast carries
        downloadReceiver = new NotificationReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // This runs before the extras check, so every screen-off broadcast re-posts the
                // foreground notification, even one that cancels nothing.
                showNotification("Background services is running", getApplicationContext());


                NotificationManager notifManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

                // Without extras there is no id or path to act on, and getExtras().getInt would
                // throw on null.
                if (intent.getExtras() == null) {
                    return;
                }

                // If the "id" key is missing, getInt returns 0 and only a task whose notification
                // id is 0 would match.
                int notificationId = intent.getExtras().getInt("id");
                String pathVideo = intent.getExtras().getString("pathVideo");


                // The entry is removed inside the index loop, and the loop breaks right after, so
                // the shifted indices are never read and only the first match is handled.
                for (int i = 0; i < MainActivity.downloadTasks.size(); i++) {
                    if (MainActivity.downloadTasks.get(i).getNotificationId() == notificationId) {
                        MainActivity.downloadTasks.get(i).getTask().cancel(true);
                        MainActivity.downloadTasks.remove(i);

                        StorageManager.deleteFile(pathVideo);
                        notifManager.cancel(notificationId);
                        break;
                    }
                }


            }
        };
        // SCREEN_OFF is delivered only to receivers registered at runtime like this one, not to
        // those declared in the manifest.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(downloadReceiver, filter);
    }

    private void createForegroundChannel() {
        String notificationChannel = "com.example.simpleapp";
        String notificationChannelName = "My Background Service";
        // IMPORTANCE_NONE keeps this channel's notifications from being shown, while still
        // satisfying startForeground's need for a channel.
        NotificationChannel notificationChannels = new NotificationChannel(notificationChannel, notificationChannelName, NotificationManager.IMPORTANCE_NONE);
        notificationChannels.setLightColor(Color.BLUE);
        notificationChannels.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        assert manager != null;
        manager.createNotificationChannel(notificationChannels);
        NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(this, notificationChannel);
        Notification notification = notBuilder.setOngoing(true).setSmallIcon(R.drawable.setting).setContentTitle("Downloads is running in background").setPriority(NotificationCompat.PRIORITY_HIGH).setCategory(NotificationCompat.CATEGORY_SERVICE).build();
        // startForeground needs a non-zero id. This one (2) differs from the 1001 used by
        // showNotification, so a later showNotification call makes 1001 the service's foreground
        // notification.
        startForeground(2, notification);
    }

    public void showNotification(String msg, Context context) {
        // The manager is fetched once and cached in the field for later calls.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        }
        int notificationId = 1001;
        String channelId = "default_notification_channel_id";
        NotificationCompat.Builder build = new NotificationCompat.Builder(context, channelId);

        Intent i = new Intent(context, MainActivity.class);
        // If a MainActivity instance is already in the task, it is brought to the top, and the
        // activities above it are cleared instead of a new copy being stacked.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pbIntent = PendingIntent.getActivity(context, 0, i, 0);
        // Build notification
        build.setContentTitle(msg)
                .setSmallIcon(R.drawable.ic_get_app_black_24dp)
                .setContentText("Tap to open app")
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(pbIntent)
                .setTicker(msg)
                .setVibrate(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L});

        Notification notification = build.build();
        // Posting through startForeground instead of NotificationManager.notify ties this
        // notification to the service's foreground state.
        startForeground(notificationId, notification);

    }


}
