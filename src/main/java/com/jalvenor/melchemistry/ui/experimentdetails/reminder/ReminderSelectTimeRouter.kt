/*
 * Wires the reminder screen's router to the shared date-then-time picker; the Date the user picks
 * goes straight to the presenter's customTimeSelected.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.reminder

import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import java.util.Date

class ReminderSelectTimeRouter(
        fragment: BaseFragment,
        private val presenter: ReminderSelectTime.RouterPresenter
) : FragmentRouter(fragment), ReminderSelectTime.Router {

    override fun showCustomTimePicker(defaultTime: Date) {
        ReminderTimePicker.show(context = context,
                defaultTime = defaultTime,
                completion = presenter::customTimeSelected)
    }
}
