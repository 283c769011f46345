package com.jalvenor.melchemistry.data.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.jalvenor.melchemistry.data.Core

/**
 * Receives the alarms set by NotificationManager.scheduleNotification and shows their notification.
 */
class NotificationPushReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Core.from(context).notifications.pushReceived(intent)
    }

}
