/*
 * Receives Firebase data messages and, when a message carries a non-blank url, builds and posts a
 * system notification itself. It turns the message into an intent and passes the extras to the
 * Firebase notification builder, using a high-importance channel that is created when first
 * needed. It then overrides the small icon and colour before posting under the builder's tag and
 * id.
 */
package com.jalvenor.melchemistry.ui.messaging

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.CommonNotificationBuilder
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.NotificationParams
import com.google.firebase.messaging.RemoteMessage
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank

class MessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        val url = message.data["url"]

        // Messages with a null or blank url get no notification from this method.
        if (url.isNotNullOrBlank()) {
            showNotification(message)
        }
    }

    private fun showNotification(
        message: RemoteMessage
    ) {
        val messageIntent = message.toIntent()
        // If the intent has no extras there is nothing to build from, so no notification is shown.
        val extras = messageIntent.extras ?: return
        val notificationParams = NotificationParams(extras)
        val notificationInfo = CommonNotificationBuilder.createNotificationInfo(
            this,
            packageName,
            notificationParams,
            getNotificationChannel(),
            resources,
            packageManager,
            Bundle.EMPTY
        )

        val notification = notificationInfo.notificationBuilder
            .setSmallIcon(R.drawable.ic_push_small)
            .setColor(ContextCompat.getColor(this, R.color.black))
            .build()

        val tag = notificationInfo.tag
        val id = notificationInfo.id
        val notificationManager = requireNotNull(ContextCompat.getSystemService(this, NotificationManager::class.java))
        notificationManager.notify(tag, id, notification)
    }

    private fun getNotificationChannel(): String {
        val channelId = "foreground_messages"
        val notificationManager = requireNotNull(ContextCompat.getSystemService(this, NotificationManager::class.java))

        // Channels exist only from API 26, so older devices skip creation and just get the id. The
        // lookup avoids creating the channel again on each message.
        if (Build.VERSION.SDK_INT >= 26) {
            val existingNotificationChannel = notificationManager.getNotificationChannel(channelId)

            if (existingNotificationChannel == null) {
                val notificationChannel = NotificationChannel(
                    channelId,
                    "Foreground messages",
                    NotificationManager.IMPORTANCE_HIGH
                )

                notificationChannel.lightColor = getColor(R.color.accent)
                notificationChannel.enableVibration(true)

                notificationManager.createNotificationChannel(notificationChannel)
            }
        }

        return channelId
    }
}
