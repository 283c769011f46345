package com.jalvenor.melchemistry.data.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.jalvenor.melchemistry.data.Core

/**
 * Takes the alarm that NotificationManager scheduled and lets it show the notification.
 */
class NotificationPushReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Core.from(context).notifications.pushReceived(intent)
    }
}
