/*
 * Handles each push message in a single pass: it sets UPDATE_AVAILABLE in preferences, broadcasts
 * UPDATE_RECEIVER, makes sure the notification channel exists on Android 8 and later, and posts a
 * notification whose tap launches ActivitySplashscreen. The text comes from the intent's "message"
 * extra, with the update_available string used when that extra is missing.
 */
package com.pelnevex.marsauto.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.pelnevex.marsauto.R;
import com.pelnevex.marsauto.activities.ActivitySplashscreen;
import com.pelnevex.marsauto.preferences.PreferenceHelper;

/**
 * The app's push receiver (com.google.android.c2dm.intent.RECEIVE): a pushed message means the
 * book has changed. It flags the update, tells an open dashboard and posts a notification that
 * opens the app.
 */
public class NotificationHandler extends BroadcastReceiver {

    /**
     * Used both to create the channel and to build the notification; the two must match or the
     * notification is not shown on Android 8 and later.
     */
    private static final String CHANNEL_ID = "updates";

    @Override
    public void onReceive(Context context, Intent intent) {
        PreferenceHelper.setPreferenceValue(context, PreferenceHelper.UPDATE_AVAILABLE, true);
        context.sendBroadcast(new Intent(PreferenceHelper.UPDATE_RECEIVER));

        String message = intent.getStringExtra("message");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; re-creating an existing channel on every message does
        // not reset settings the user changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.update), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent each time, and
        // FLAG_IMMUTABLE is required from Android 12.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, ActivitySplashscreen.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.book_name))
                .setContentText(message != null ? message : context.getString(R.string.update_available))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The fixed id 0 makes each new message replace the previous notification instead of
        // adding another.
        notificationManager.notify(0, builder.build());
    }
}
