/*
 * Turns a reminder variant into display text. A Specific time becomes a relative label, and Other
 * becomes a fixed string. The label is "today" plus the clock time, then a weekday name for the
 * coming week, then a date without the year.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.reminder

import android.content.Context
import android.text.format.DateUtils
import android.text.format.DateUtils.FORMAT_NO_YEAR
import android.text.format.DateUtils.FORMAT_SHOW_DATE
import android.text.format.DateUtils.FORMAT_SHOW_TIME
import android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.util.date.Dates
import java.util.Date
import java.util.concurrent.TimeUnit

object ReminderTimeVariantFormatter {

    fun format(context: Context, variant: ReminderSelectTime.Variant): String {
        return when (variant) {
            is ReminderSelectTime.Variant.Specific -> this.formatTime(context, variant.time)
            is ReminderSelectTime.Variant.Other -> context.getString(R.string.reminder_time_variant_other)
        }
    }

    fun formatTime(context: Context, time: Date): String {
        val clockFormat = DateUtils.formatDateTime(context, time.time, FORMAT_SHOW_TIME)
        val today = Dates.startOfToday()

        // The day starts are compared as Dates, so any time on the current calendar day takes the
        // "today" label.
        if (today == Dates.startOfDay(time)) {
            return context.getString(R.string.reminder_time_variant_today) + " " + clockFormat
        }

        // TimeUnit.DAYS.convert truncates. If the time is 7 days and 23 hours after the start of
        // today, this gives 7 and the weekday form is used. At 8 days the date form is used. A
        // negative difference also passes this test.
        return if (TimeUnit.DAYS.convert(time.time - today.time, TimeUnit.MILLISECONDS) <= 7) {
            val weekDayName = DateUtils.formatDateTime(context, time.time, FORMAT_SHOW_WEEKDAY)
            (weekDayName + " " + clockFormat).capitalize()
        } else {
            val date = DateUtils.formatDateTime(context, time.time, FORMAT_SHOW_DATE or FORMAT_NO_YEAR)
            (date + " " + clockFormat).capitalize()
        }
    }
}
