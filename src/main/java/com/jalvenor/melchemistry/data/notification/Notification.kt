/*
 * Describes a scheduled notification as plain data and assembles it step by step. A Builder bound
 * to a NotificationManager collects fields through chained with-calls. build packs them into an
 * immutable Data, and the two schedule methods hand that Data to the manager together with an
 * absolute fire time. Type and MessageType carry ids that end up in intents, and Sound decides
 * whether a ringtone may play. withType, withTitle and withText must be called before build.
 */
package com.jalvenor.melchemistry.data.notification

import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object Notification {

    enum class Type(val id: Int) {
        Timer(0),
        Experiment(1),
        Url(2)
    }

    enum class MessageType(val id: String) {
        Message("message"),
        Zoom("zoom"),
        Zoom2("zoom2");

        companion object {

            /**
             * Matches each id against the input lowercased under Locale.ROOT, so "ZOOM2" gives
             * Zoom2. Null, blank or unknown strings give null.
             */
            fun parse(string: String?) : MessageType? {
                if(string == null || string.isBlank()) {
                    return null
                }
                for(type in MessageType.values()) {
                    if(type.id == string.toLowerCase(Locale.ROOT)) {
                        return type
                    }
                }
                return null
            }
        }
    }

    enum class Sound {
        None,
        MicrowaveIfAppHidden
    }

    data class Data (
        val type: Type,
        val id: Int,
        val title: String,
        val text: String,
        val sound: Sound,
        val experimentId: Long?,
        val timerId: String?,
        val url: String?,
        val messageType: MessageType?
    )

    class Builder(val manager: NotificationManager) {

        /**
         * type, title and text have no default, so build throws
         * UninitializedPropertyAccessException if any of them was never set.
         */
        private lateinit var type: Type
        private var messageType: MessageType? = null
        /**
         * Defaults to 0. Together with type it forms the manager's request and notification id, so
         * notifications of equal type and id replace each other.
         */
        private var id: Int = 0
        private lateinit var title: String
        private lateinit var text: String
        private var sound: Sound = Sound.None
        private var experimentId: Long? = null
        private var timerId: String? = null
        private var url: String? = null

        fun withType(type: Type) : Builder = apply {
            this.type = type
        }

        fun withMessageType(messageType: MessageType?) : Builder = apply {
            this.messageType = messageType
        }

        fun withId(id: Int) : Builder = apply {
            this.id = id
        }

        fun withTitle(title: String) : Builder = apply {
            this.title = title
        }

        fun withText(text: String) : Builder = apply {
            this.text = text
        }

        fun withSound(sound: Sound) : Builder = apply {
            this.sound = sound
        }

        fun withExperimentId(experimentId: Long) : Builder = apply {
            this.experimentId = experimentId
        }

        fun withTimerId(timerId: String) : Builder = apply {
            this.timerId = timerId
        }

        fun withUrl(url: String) : Builder = apply {
            this.url = url
        }

        /**
         * Each call makes a new Data from the current field values, so the builder can be reused
         * after further with-calls.
         */
        fun build() : Data {
            return Data(type, id, title, text, sound, experimentId, timerId, url, messageType)
        }

        fun scheduleAtTime(date: Date) {
            val data = build()
            manager.scheduleNotification(data, date)
        }

        /**
         * Adds the delay, converted to milliseconds, to the current wall-clock time. For example,
         * 5 with TimeUnit.MINUTES fires 300000 ms from now. The Calendar step only turns that
         * instant into a Date.
         */
        fun scheduleDelayed(duration: Long, units: TimeUnit) {
            val current = Date()
            val delayed = current.time + units.toMillis(duration)
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = delayed
            val date = calendar.time
            scheduleAtTime(date)
        }
    }

}
