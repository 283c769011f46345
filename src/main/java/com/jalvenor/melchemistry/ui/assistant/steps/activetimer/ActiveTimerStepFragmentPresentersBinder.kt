/*
 * Connects ActiveTimerStepFragment to Moxy's presenter handling. Moxy asks it for the fragment's
 * presenter fields, creates each presenter through the fragment's providePresenter, and then
 * writes the result into injectedPresenter.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.activetimer

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `ActiveTimerStepFragment$$PresentersBinder` : PresenterBinder<ActiveTimerStepFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ActiveTimerStepFragment>> {
        // Holds exactly one field, the fragment's injectedPresenter.
        val presenters = ArrayList<PresenterField<in ActiveTimerStepFragment>>(1)
        presenters.add(InjectedPresenterBinder())
        return presenters
    }

    inner class InjectedPresenterBinder : PresenterField<ActiveTimerStepFragment>(
            "injectedPresenter",
            null,
            ActiveTimerStepPresenter::class.java
    ) {
        override fun bind(fragment: ActiveTimerStepFragment, presenter: MvpPresenter<*>) {
            // The cast only works because providePresenter always returns an
            // ActiveTimerStepPresenter.
            fragment.injectedPresenter = presenter as ActiveTimerStepPresenter
        }

        override fun providePresenter(fragment: ActiveTimerStepFragment): MvpPresenter<*> {
            return fragment.providePresenter()
        }
    }
}
