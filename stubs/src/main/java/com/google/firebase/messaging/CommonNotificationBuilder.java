// Stand-in for Firebase Messaging's notification builder: title and body from the params; a tap opens the app's launcher activity with the message extras.
package com.google.firebase.messaging;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

public final class CommonNotificationBuilder {

    public static final class DisplayNotificationInfo {
        public final NotificationCompat.Builder notificationBuilder;
        public final String tag;
        public final int id;

        DisplayNotificationInfo(NotificationCompat.Builder notificationBuilder, String tag, int id) {
            this.notificationBuilder = notificationBuilder;
            this.tag = tag;
            this.id = id;
        }
    }

    /**
     * Resources and metadata are ignored: no icon, colour, sound or click action is set, and any
     * tag in the params is unused, whereas Firebase reads all of these.
     */
    public static DisplayNotificationInfo createNotificationInfo(Context context, String packageName,
            NotificationParams params, String channelId, Resources resources, PackageManager packageManager,
            Bundle metadata) {
        String tag = "FCM-Notification:" + System.currentTimeMillis();

        Intent launch = packageManager.getLaunchIntentForPackage(packageName);
        if (launch == null) {
            launch = new Intent(Intent.ACTION_MAIN).setPackage(packageName);
        }
        launch.putExtras(params.bundle);
        launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, tag.hashCode(), launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(params.getString("title"))
                .setContentText(params.getString("body"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        return new DisplayNotificationInfo(builder, tag, 0);
    }
}
