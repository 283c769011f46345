/*
 * Schedules, cancels and finally displays local notifications. scheduleNotification serializes
 * Data as JSON into a broadcast Intent for NotificationPushReceiver and sets an exact RTC_WAKEUP
 * alarm. When that broadcast arrives, pushReceived rebuilds the Data and builds a back-stack
 * PendingIntent, loading the experiment from the repository cache for the Timer and Experiment
 * types. It then posts the notification. One combined id from makeIntentId keys the alarm
 * PendingIntent, the content PendingIntent and the posted notification, so cancelNotification
 * needs only type and id.
 */
package com.jalvenor.melchemistry.data.notification

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import androidx.core.app.AlarmManagerCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.LifecycleProvider
import com.jalvenor.melchemistry.data.repository.ExperimentRepository
import com.jalvenor.melchemistry.ui.Main
import com.jalvenor.melchemistry.ui.MainActivity
import com.jalvenor.melchemistry.ui.assistant.AssistantModule
import com.jalvenor.melchemistry.ui.experimentdetails.ExperimentDetails
import com.jalvenor.melchemistry.util.Ringtones
import com.jalvenor.melchemistry.util.gson.GsonUtils
import io.reactivex.Maybe
import java.util.Date

class NotificationManager(
    val context: Context,
    val lifecycle: LifecycleProvider,
    val repository: ExperimentRepository
) {

    private val alarms = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private val notifications = context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager

    fun scheduleNotification(data: Notification.Data, date: Date) {
        // The same request code and target receiver with FLAG_UPDATE_CURRENT replace the extras of
        // an earlier pending alarm, so rescheduling an equal type and id overwrites the earlier
        // alarm instead of adding one.
        val pending = makeAlarmPending(makeIntentId(data.type, data.id), makeAlarmIntent(data))
        // Exact-and-allow-while-idle fires even during Doze. date.time is absolute epoch millis,
        // as RTC_WAKEUP expects.
        AlarmManagerCompat.setExactAndAllowWhileIdle(alarms, AlarmManager.RTC_WAKEUP, date.time, pending)
    }

    fun newNotification() : Notification.Builder {
        return Notification.Builder(this)
    }

    fun cancelNotification(type: Notification.Type, id: Int) {
        // An intent without extras still matches the scheduled one, because PendingIntent matching
        // compares the component and request code, not the extras.
        val pending = makeAlarmPending(makeIntentId(type, id), makeAlarmIntent())
        alarms.cancel(pending)
        // Also removes a notification already on screen, since it was posted under the same
        // combined id.
        notifications.cancel(makeIntentId(type, id))
    }

    // Combines the type and the item id into one request/notification id
    private fun makeIntentId(type: Notification.Type, itemId: Int): Int {
        // For example, Url (2) with item id 7 gives 200007. Item ids must stay below 100000 to
        // remain inside their type's range.
        return type.id * 100_000 + itemId
    }

    private fun makeAlarmIntent(data: Notification.Data) : Intent {
        val intent = makeAlarmIntent()
        intent.putExtra(KEY_TYPE, data.type.id)
        intent.putExtra(KEY_ID, data.id)
        // The whole Data travels as JSON, so the receiver can rebuild it without any other state.
        // The type and id extras are not read back in this class.
        intent.putExtra(KEY_DATA, GsonUtils.gson().toJson(data))
        return intent
    }

    private fun makeAlarmIntent() : Intent {
        return Intent(context, NotificationPushReceiver::class.java)
    }

    private fun makeAlarmPending(id: Int, intent: Intent) : PendingIntent {
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    internal fun pushReceived(intent: Intent) {
        // Intents without the data extra are ignored.
        val json = intent.getStringExtra(KEY_DATA) ?: return
        val data = GsonUtils.gson().fromJson(json, Notification.Data::class.java)
        val source = makeNotificationPending(data)
        // Nothing is shown if the Maybe completes empty, for example when the experiment is not in
        // the cache.
        source.subscribe { pending -> showNotification(data, pending) }
    }

    private fun makeNotificationPending(data: Notification.Data): Maybe<PendingIntent> {
        val builder = TaskStackBuilder.create(context)
        // Puts MainActivity's declared parent activities first, so Back from the opened screen
        // leads through the app.
        builder.addParentStack(MainActivity::class.java)
        return when(data.type) {
            Notification.Type.Timer -> {
                // Timer and Experiment notifications require experimentId, and a null value throws
                // here.
                val experimentId = data.experimentId!!
                repository.getExperimentFromCache(experimentId).map { experiment ->
                    builder.addNextIntent(Main.newIntent(context))
                    builder.addNextIntent(ExperimentDetails.newIntent(context, experiment))
                    builder.addNextIntent(AssistantModule.newIntent(context, experiment))
                    // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this id, so the
                    // freshly built back stack is the one used.
                    builder.getPendingIntent(makeIntentId(data.type, data.id), PendingIntent.FLAG_CANCEL_CURRENT)
                }
            }
            Notification.Type.Experiment -> {
                val experimentId = data.experimentId!!
                repository.getExperimentFromCache(experimentId).map { experiment ->
                    builder.addNextIntent(Main.newIntent(context))
                    builder.addNextIntent(ExperimentDetails.newIntent(context, experiment))
                    builder.getPendingIntent(makeIntentId(data.type, data.id), PendingIntent.FLAG_CANCEL_CURRENT)
                }
            }
            Notification.Type.Url -> {
                // fromCallable keeps the Url branch in the same Maybe shape, although it needs no
                // lookup.
                Maybe.fromCallable {
                    val intent = Main.newIntent(context)
                    intent.putExtra("url", data.url)
                    if(data.messageType != null) {
                        intent.putExtra("type", data.messageType.id)
                    }
                    builder.addNextIntent(intent)
                    builder.getPendingIntent(makeIntentId(data.type, data.id), PendingIntent.FLAG_CANCEL_CURRENT)
                }
            }
        }
    }

    private fun showNotification(data: Notification.Data, pending: PendingIntent) {
        val soundUri = makeSoundUri(data)

        // Two channels are needed because on Android O and later a channel's sound is fixed once
        // the channel is created. The sound channel keeps the ringtone URI from its first
        // creation.
        val channelId = if (soundUri != null) "notifications_channel_sound_id" else "notifications_channel_silent_id"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only once, so later changes to its colour, vibration or sound
            // here do not affect an existing channel.
            if (notifications.getNotificationChannel(channelId) == null) {
                val channel = NotificationChannel(channelId, "Notifications Channel", android.app.NotificationManager.IMPORTANCE_HIGH)

                channel.lightColor = context.getColor(R.color.accent)
                channel.enableVibration(true)

                channel.setSound(
                    soundUri,
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                )

                notifications.createNotificationChannel(channel)
            }
        }

        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_push_small)
            .setContentTitle(data.title)
            .setContentText(data.text)
            .setVibrate(longArrayOf(300, 300, 400))
            .setAutoCancel(true)

        // Sound set on the builder applies on devices older than O, where channels do not exist. A
        // null URI means silent.
        builder.setSound(soundUri, AudioManager.STREAM_ALARM)
        builder.setContentIntent(pending)

        val id = makeIntentId(data.type, data.id)
        val notification = builder.build()
        // Posting with an existing id replaces the earlier notification of the same type and id.
        notifications.notify(id, notification)
    }

    private fun makeSoundUri(data: Notification.Data) : Uri? {
        return when(data.sound) {
            Notification.Sound.None -> null
            // The ringtone plays only while the app is not visible. This is checked at display
            // time, not at scheduling time.
            Notification.Sound.MicrowaveIfAppHidden -> { if(lifecycle.isApplicationVisible) null else Ringtones.uri(context) }
        }
    }

    companion object {

        /**
         * Namespace prefix for the intent extra names below.
         */
        private const val KEY = "com.jalvenor.melchemistry.data.notification"
        private const val KEY_TYPE = "$KEY.boxType"
        private const val KEY_ID = "$KEY.id"
        private const val KEY_DATA = "$KEY.data"
    }
}
