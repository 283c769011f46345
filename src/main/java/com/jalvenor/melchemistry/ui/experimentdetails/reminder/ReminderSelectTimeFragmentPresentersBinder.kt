/*
 * Hooks the fragment's presenter field into the presenter framework. It reports a single field
 * named "presenter" of type ReminderSelectTimePresenter. It creates the instance through the
 * fragment's providePresenter and assigns it back to the fragment. The fragment's field and
 * factory are internal rather than private so that this binder can reach them.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.reminder

import moxy.MvpPresenter
import moxy.presenter.PresenterField
import java.util.ArrayList

class `ReminderSelectTimeFragment$$PresentersBinder` :
    moxy.PresenterBinder<ReminderSelectTimeFragment>() {
    override fun getPresenterFields(): List<PresenterField<in ReminderSelectTimeFragment>> {
        val presenters = ArrayList<PresenterField<in ReminderSelectTimeFragment>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<ReminderSelectTimeFragment>(
        "presenter",
        null,
        ReminderSelectTimePresenter::class.java
    ) {
        override fun bind(
            fragment: ReminderSelectTimeFragment,
            presenter: MvpPresenter<*>
        ) {
            // The cast is safe only because this field is declared with
            // ReminderSelectTimePresenter::class.java.
            fragment.presenter = presenter as ReminderSelectTimePresenter
        }

        override fun providePresenter(fragment: ReminderSelectTimeFragment): MvpPresenter<*> {
            return fragment.providePresenter()
        }

    }


}
