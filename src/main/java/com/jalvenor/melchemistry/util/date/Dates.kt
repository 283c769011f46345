/*
 * Truncates dates and reads single fields using a new Calendar on each call, in the default time
 * zone; startOfToday truncates the current moment.
 */
package com.jalvenor.melchemistry.util.date

import java.util.Calendar
import java.util.Date

object Dates {

    fun startOfToday(): Date = startOfDay(Date())

    /**
     * Midnight at the start of the date's day, in the default time zone.
     */
    fun startOfDay(date: Date): Date = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time

    /** Calendar.SUNDAY .. Calendar.SATURDAY */
    fun dayOfWeek(date: Date): Int = field(date, Calendar.DAY_OF_WEEK)

    /**
     * Uses the 24-hour field, so 3 pm gives 15.
     */
    fun hourOfDay(date: Date): Int = field(date, Calendar.HOUR_OF_DAY)

    fun minuteOfHour(date: Date): Int = field(date, Calendar.MINUTE)

    /**
     * A fresh Calendar per call means no mutable Calendar is shared between callers.
     */
    private fun field(date: Date, field: Int): Int = Calendar.getInstance().apply { time = date }.get(field)
}
