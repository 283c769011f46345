/*
 * Runs a two-step reminder picker: a date dialog opens first, and only when a date is set does a
 * time dialog open. The two answers are then merged into one Date. Dismissing either dialog never
 * calls the completion, so callers get nothing back on cancel. Both dialogs start from the same
 * defaultTime and use the AppTheme_Picker style.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.reminder

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.util.date.Dates
import java.util.Calendar
import java.util.Date

object ReminderTimePicker {

    private fun showDatePicker(context: Context,
                               defaultDate: Date,
                               minDate: Date,
                               completion: (year: Int, month: Int, day: Int) -> Unit) {

        val listener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            completion(year, month, day)
        }

        val calendar = Calendar.getInstance()
        calendar.time = defaultDate
        val picker = DatePickerDialog(context,
                R.style.AppTheme_Picker,
                listener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH))

        // minDate takes epoch milliseconds, so days before the start of today cannot be picked.
        picker.datePicker.minDate = minDate.time
        picker.show()
    }

    private fun showTimePicker(context: Context,
                               defaultTime: Date,
                               completion: (hour: Int, minute: Int) -> Unit) {

        val listener = TimePickerDialog.OnTimeSetListener { _, hour, minute ->
            completion(hour, minute)
        }

        val calendar = Calendar.getInstance()
        calendar.time = defaultTime

        // The false argument asks for a 12-hour clock. The listener still reports hour in 0–23.
        TimePickerDialog(context, R.style.AppTheme_Picker, listener,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                false).show()
    }

    /**
     * The time dialog is created inside the date callback, which keeps the order fixed: date
     * first, then time.
     */
    fun show(context: Context, defaultTime: Date, completion: (Date) -> Unit) {
        this.showDatePicker(
                context = context,
                defaultDate = defaultTime,
                minDate = Dates.startOfToday()) { year, month, day ->

            this.showTimePicker(
                    context = context,
                    defaultTime = defaultTime) { hour, minute ->

                val newCalendar = Calendar.getInstance()
                // newCalendar starts at the current moment, so every field that matters is
                // overwritten. For example, picking 2024/month 0/5 and 14:30 gives 5 January at
                // 14:30:00.000. Month is zero-based here, as DatePickerDialog reports it.
                newCalendar.set(Calendar.YEAR, year)
                newCalendar.set(Calendar.MONTH, month)
                newCalendar.set(Calendar.DAY_OF_MONTH, day)
                newCalendar.set(Calendar.HOUR_OF_DAY, hour)
                newCalendar.set(Calendar.MINUTE, minute)
                // Seconds and milliseconds are cleared so the Date holds whole minutes, not
                // leftovers from the current time.
                newCalendar.set(Calendar.SECOND, 0)
                newCalendar.set(Calendar.MILLISECOND, 0)

                val newDate = newCalendar.time
                completion(newDate)
            }
        }
    }
}
