/*
 * Builds the reminder time choices, tracks which one is selected and reports each change as the
 * result. onFirstViewAttach must run generateTimes first, then apply the initial time, then call
 * updateUi. The choices are three fixed slots, the initial time, the last custom time moved into
 * the coming week and a newly picked custom time, with an Other entry after them. Tapping Other
 * opens the router's picker, which reports back through customTimeSelected.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.reminder

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.local.PreferencesRepository
import com.jalvenor.melchemistry.util.date.Dates
import moxy.InjectViewState
import java.util.Calendar
import java.util.Date

@InjectViewState
class ReminderSelectTimePresenter(
    resources: Resources,
    analytics: AnalyticManager,
    private val clock: ClockManager,
    private val preferences: PreferencesRepository,
    private val initialTime: Date?
) : ReminderSelectTime.Presenter(resources, analytics) {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        generateTimes()

        if (initialTime != null) {
            // generateTimes has already added initialTime to the list, so it matches one of the
            // variants.
            selectedTime = initialTime
        }
        updateUi()
    }

    private var specificTimes = emptyList<Date>()

    private var customTime: Date? = null

    private var selectedTime: Date? = null

    private fun generateTimes() {
        val dates = mutableListOf(
            generateTime(Calendar.FRIDAY, 19, 0),
            generateTime(Calendar.SATURDAY, 13, 0),
            generateTime(Calendar.SUNDAY, 13, 0)
        )
        // Duplicates are found by Date equality, which compares to the millisecond.
        if (initialTime != null && !dates.contains(initialTime)) {
            dates.add(initialTime)
        }
        val lastCustomTime = preferences.reminderLastCustomTime
        // The stored time may lie in a past week, so it is moved to the same weekday, hour and
        // minute in the coming week. For example, a stored Tuesday 08:30 seen on a Thursday
        // becomes next Tuesday 08:30. It is checked again after the move because it may then equal
        // a fixed slot or the initial time.
        if (lastCustomTime != null && !dates.contains(lastCustomTime)) {
            val lastCustomTimeForNearestWeek = generateTime(
                Dates.dayOfWeek(lastCustomTime),
                Dates.hourOfDay(lastCustomTime),
                Dates.minuteOfHour(lastCustomTime)
            )
            if (!dates.contains(lastCustomTimeForNearestWeek)) {
                dates.add(lastCustomTimeForNearestWeek)
            }
        }
        specificTimes = dates
        customTime = null
    }

    /**
     * The loop always moves forward at least one day, so the result falls 1 to 7 days ahead. For
     * example, asking on a Friday morning for Friday 19:00 gives the following week's Friday.
     * Seconds and milliseconds are zeroed so that equality checks against other generated times
     * can match.
     */
    private fun generateTime(dayOfWeek: Int, hourOfDay: Int, minute: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.time = Date(clock.currentTimeMillis())
        do {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        } while (calendar.get(Calendar.DAY_OF_WEEK) != dayOfWeek)
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.time
    }

    private fun updateUi() {
        val variants = (specificTimes + listOfNotNull(customTime))
            .map { ReminderSelectTime.Variant.Specific(it) }
        // If the selected time is not among the variants, nothing is marked as selected.
        val selectedVariant = variants.find { it.time == selectedTime }
        view
            .showVariants(
                variants + listOf(ReminderSelectTime.Variant.Other),
                selectedVariant
            )
    }

    private fun updateResult() {
        view.changeResult(selectedTime)
    }

    override fun variantClicked(variant: ReminderSelectTime.Variant) {
        if (variant is ReminderSelectTime.Variant.Other) {
            // The picker starts at tomorrow 18:00, taken from the device's current time.
            val calendar = Calendar.getInstance()
            // Move on the next day by default
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            calendar.set(Calendar.HOUR_OF_DAY, 18)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            router.showCustomTimePicker(calendar.time)
        } else if (variant is ReminderSelectTime.Variant.Specific) {
            val time = variant.time
            selectedTime = if (time == selectedTime) {
                // Tapping the selected variant again unselects it
                null
            } else {
                time
            }
            updateUi()
            updateResult()
        }
    }

    override fun cancelClicked() {
        // The caller gets back the time it passed in, undoing any results set by taps, and then
        // the sheet closes.
        view.changeResult(initialTime)
        view.finish()
    }

    override fun customTimeSelected(time: Date) {
        // The custom time is saved so that the next generateTimes offers it again, and it replaces
        // any earlier custom time.
        customTime = time
        preferences.reminderLastCustomTime = time
        selectedTime = time
        updateUi()
        updateResult()
    }

    /**
     * Every selection change has already set the result, so a close started by the user keeps the
     * last selection.
     */
    override fun closed() {
    }
}
