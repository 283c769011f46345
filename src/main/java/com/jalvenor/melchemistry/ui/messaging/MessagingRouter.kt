/*
 * Handles notification payloads delivered to the activity. On attach and on each new intent it
 * reads the type and url extras, clears them, and opens the url either as a plain link or in Zoom.
 * For the Zoom type, if the Zoom app is not installed, it schedules a Zoom2 reminder 15 minutes
 * later. The Zoom2 path passes false, so it never schedules another reminder.
 */
package com.jalvenor.melchemistry.ui.messaging

import android.content.Intent
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.notification.Notification
import com.jalvenor.melchemistry.data.notification.NotificationManager
import com.jalvenor.melchemistry.ui.base.activity.BaseActivity
import com.jalvenor.melchemistry.ui.base.mvp.ActivityRouter
import com.jalvenor.melchemistry.ui.routing.ExternalRouting
import java.util.concurrent.TimeUnit

class MessagingRouter(
    activity: BaseActivity,
    val analytics: AnalyticManager,
    val notifications: NotificationManager,
    val externalRouting: ExternalRouting
) : ActivityRouter(activity) {
    override fun attach() {
        super.attach()
        checkIntent(activity.intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        checkIntent(intent)
    }

    private fun checkIntent(intent: Intent?) {
        if (intent == null) return

        val messageType = Notification.MessageType.parse(intent.getStringExtra("type"))
        val url = intent.getStringExtra("url")

        // With no url nothing is consumed. Otherwise both extras are removed before the type is
        // checked, so attaching again with the same activity intent will not reopen the link.
        if (url == null) return

        intent.removeExtra("type")
        intent.removeExtra("url")

        if (messageType == null) return

        // Any other message type is ignored, even though its extras have already been removed.
        when (messageType) {
            Notification.MessageType.Message -> openUrl(url)
            Notification.MessageType.Zoom -> openZoom(url, true)
            Notification.MessageType.Zoom2 -> openZoom(url, false)
            else -> {}
        }
    }

    private fun openUrl(url: String) {
        externalRouting.openUrl(activity, url, true)
    }

    private fun openZoom(
        url: String,
        scheduleNewZoomMessageIfNeed: Boolean
    ) {
        // Hosts that are not Zoom fall back to the plain url path and send no analytics event.
        if (Zoom.isZoomUrl(url)) {
            val openResult = Zoom.openZoom(
                activity,
                url,
                externalRouting
            )

            analytics.event("webinarZoomLinkTapped")
                .putString("url", url)
                .putString("zoomAlreadyInstalled", openResult.zoomInstalled)
                .send()

            if (!openResult.zoomInstalled && scheduleNewZoomMessageIfNeed) {
                scheduleSecondZoomMessage(url)
            }
        } else {
            openUrl(url)
        }
    }

    private fun scheduleSecondZoomMessage(
        url: String
    ) {
        notifications.newNotification()
            .withType(Notification.Type.Url)
            .withMessageType(Notification.MessageType.Zoom2)
            .withUrl(url)
            .withTitle(context.getString(R.string.messaging_zoom_title))
            .withText(context.getString(R.string.messaging_zoom_text))
            .scheduleDelayed(15, TimeUnit.MINUTES)
    }
}
