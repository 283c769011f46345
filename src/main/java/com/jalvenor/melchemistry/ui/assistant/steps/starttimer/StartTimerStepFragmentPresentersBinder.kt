/*
 * Tells Moxy how to fill StartTimerStepFragment's presenter field. Its single field entry gets the
 * presenter from the fragment's providePresenter and writes the result back into
 * injectedPresenter.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.starttimer

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `StartTimerStepFragment$$PresentersBinder` : PresenterBinder<StartTimerStepFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in StartTimerStepFragment>> {
        return mutableListOf(InjectedPresenterBinder())
    }

    inner class InjectedPresenterBinder : PresenterField<StartTimerStepFragment>("injectedPresenter", null, StartTimerStepPresenter::class.java) {
        override fun bind(target: StartTimerStepFragment, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter returns a StartTimerStepPresenter, the same
            // class given to the field entry.
            target.injectedPresenter = presenter as StartTimerStepPresenter
        }

        override fun providePresenter(target: StartTimerStepFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
