package com.jalvenor.melchemistry.util

import android.content.res.Resources
import com.jalvenor.melchemistry.R
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object DateUtil {

    /**
     * True when date lies more than amount units before now; a date in the future gives false.
     */
    fun isInPastLongerThat(date: Date, amount: Long, unit: TimeUnit): Boolean =
        System.currentTimeMillis() - date.time > unit.toMillis(amount)

    /**
     * "mm:ss", or "h:mm:ss" from one hour on: 75 000 ms gives "01:15".
     */
    fun getTimeString(timeMs: Long): String {
        val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(timeMs)
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        else String.format(Locale.US, "%02d:%02d", minutes, seconds)
    }

    /**
     * The server sends durations as "[D ]HH:MM:SS[.ffffff]" ("00:30:00" is half an hour). Null or
     * an unreadable value gives 0.
     */
    fun durationToMillis(duration: String?): Long {
        val text = duration?.trim() ?: return 0
        val days = text.substringBefore(' ', "0").toLongOrNull() ?: return 0
        val parts = text.substringAfter(' ').split(':')
        if (parts.isEmpty() || parts.size > 3) return 0
        var seconds = 0.0
        for (part in parts) {
            seconds = seconds * 60 + (part.toDoubleOrNull() ?: return 0)
        }
        return TimeUnit.DAYS.toMillis(days) + (seconds * 1000).toLong()
    }

    /**
     * "1 h 30 min ": each non-zero part followed by its postfix and a space; seconds only when
     * there are neither hours nor minutes.
     */
    fun getTimeWithPostfixes(resources: Resources, duration: String?): String {
        val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(durationToMillis(duration))
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        val builder = StringBuilder()
        if (hours > 0) builder.append(resources.getString(R.string.time_postfix_hours, hours)).append(' ')
        if (minutes > 0) builder.append(resources.getString(R.string.time_postfix_minutes, minutes)).append(' ')
        if (hours == 0L && minutes == 0L && seconds > 0) {
            builder.append(resources.getString(R.string.time_postfix_seconds, seconds)).append(' ')
        }
        return builder.toString()
    }
}
