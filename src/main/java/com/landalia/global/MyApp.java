/*
 * Shows two notifications through MyApp.app on one low-importance channel: one ongoing while the
 * app is in the background, and one for an update download. Every public method does nothing while
 * app is still null, so calls made before the context is set are silently dropped. RUNNING_ID and
 * DOWNLOAD_ID keep the two notifications separate, so each can be replaced or cancelled alone.
 */
package com.landalia.global;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.peldato.ws1n.R;

/**
 * The camera module's application context, set by the device list, and its notifications: one
 * while the app runs in the background, one for the progress of an update download.
 */
public class MyApp {
    public static Context app;
    private static final String CHANNEL = "camera";
    private static final int RUNNING_ID = 1;
    private static final int DOWNLOAD_ID = 2;
    /** What of showDownNotification: downloading, and the download failed. */
    private static final int DOWNLOADING = 17;

    /**
     * Creates the channel on every call on Android 8 and later, where notifications need a
     * channel. Creating a channel that already exists with the same values does nothing.
     */
    private static NotificationManager manager() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    app.getString(R.string.camera), NotificationManager.IMPORTANCE_LOW));
        }
        return manager;
    }

    private static NotificationCompat.Builder builder() {
        return new NotificationCompat.Builder(app, CHANNEL)
                .setSmallIcon(R.drawable.dev_ws1n_on)
                .setContentTitle(app.getString(R.string.app_name_gradle));
    }

    public static void showNotification() {
        if (app == null) return;
        manager().notify(RUNNING_ID, builder().setContentText(app.getString(R.string.camera)).setOngoing(true).build());
    }

    public static void hideNotification() {
        if (app == null) return;
        manager().cancel(RUNNING_ID);
    }

    /**
     * Reusing DOWNLOAD_ID makes each call replace the previous download notification. For what 17
     * and progress 40, the bar stands at 40 of 100 with the text "40%" and cannot be swiped away.
     * Any other what shows the failure text and can be dismissed.
     */
    public static void showDownNotification(int what, int progress) {
        if (app == null) return;
        NotificationCompat.Builder builder = builder();
        // Progress is shown against a maximum of 100, so the caller passes a percentage.
        if (what == DOWNLOADING) {
            builder.setProgress(100, progress, false).setContentText(progress + "%").setOngoing(true);
        } else {
            builder.setContentText(app.getString(R.string.down_fault));
        }
        manager().notify(DOWNLOAD_ID, builder.build());
    }

    public static void hideDownNotification() {
        if (app == null) return;
        manager().cancel(DOWNLOAD_ID);
    }
}
