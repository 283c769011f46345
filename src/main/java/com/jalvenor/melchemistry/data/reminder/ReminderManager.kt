/*
 * Keeps at most one reminder per experiment, mirrored in a persisted repository and in an
 * in-memory map loaded at construction. Adding or removing a reminder updates both stores and
 * schedules or cancels a notification keyed by the experiment id. It then notifies the watcher, so
 * observers re-read the reminder through reminderForId. Lookups return the Invalid sentinel when
 * no reminder exists, and active or triggered status is judged against the injected clock.
 */
package com.jalvenor.melchemistry.data.reminder

import android.content.Context
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.local.LocalRepository
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.notification.Notification
import com.jalvenor.melchemistry.data.notification.NotificationManager
import com.jalvenor.melchemistry.util.rx.Watcher
import io.reactivex.Flowable
import java.util.Date

class ReminderManager(
    context: Context,
    repository: LocalRepository,
    private val clock: ClockManager,
    private val notifications: NotificationManager
) {
    private val appContext: Context = context.applicationContext

    private val repository: LocalRepository.Repository<Reminder>
    private val reminders: MutableMap<Long, Reminder>
    private val watcher: Watcher<Long, Reminder>

    init {
        this.repository = repository.of("reminders_v1_", Reminder::class.java)
        // If stored reminders share an experiment id, the last one listed wins.
        reminders = this.repository.getAll().associateBy { it.experimentId }.toMutableMap()

        watcher = Watcher(this::reminderForId)
    }

    fun addReminder(experiment: Experiment, time: Date): Reminder {
        // one experiment has got only one reminder
        removeReminder(experiment)

        val rem = Reminder(experiment.id, time)
        repository.save(experiment.id.toString(), rem)
        reminders[experiment.id] = rem

        // schedule reminder
        notifications.newNotification()
            .withType(Notification.Type.Experiment)
            .withId(experiment.id.toInt())
            .withTitle(experiment.title)
            .withText(appContext.getString(R.string.reminder_notification))
            .withExperimentId(experiment.id)
            .scheduleAtTime(time)

        watcher.update(experiment.id)
        return rem
    }

    fun removeReminder(experiment: Experiment) {
        repository.remove(experiment.id.toString())
        reminders.remove(experiment.id)

        // cancel reminder
        notifications.cancelNotification(Notification.Type.Experiment, experiment.id.toInt())

        watcher.update(experiment.id)
    }

    fun reminderFor(experiment: Experiment): Reminder = reminderForId(experiment.id)
    fun reminderForId(experimentId: Long): Reminder = reminders.getOrElse(experimentId) { Reminder.Invalid }

    fun isActiveReminder(reminder: Reminder): Boolean {
        if (!reminder.isValid) return false
        // A reminder due exactly now counts as triggered, not active: for time 1000 and clock
        // 1000, active is false and triggered is true.
        return clock.currentTimeMillis() < reminder.time.time
    }

    fun isTriggeredReminder(reminder: Reminder): Boolean {
        if (!reminder.isValid) return false
        return clock.currentTimeMillis() >= reminder.time.time
    }

    fun removeTriggeredReminder(experiment: Experiment) {
        val rem = reminderFor(experiment)
        if (isTriggeredReminder(rem)) {
            removeReminder(experiment)
        }
    }

    fun observeReminder(experiment: Experiment): Flowable<Reminder> = watcher.observe(experiment.id)
}
