/*
 * Tells Moxy that FinalStepFragment has one presenter field, injectedPresenter, with no tag, of
 * type FinalStepPresenter. Moxy calls providePresenter to build it through the fragment's factory
 * method, and bind to store the instance back in the field.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.finalstep

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

@Suppress("ClassName")
class `FinalStepFragment$$PresentersBinder` : PresenterBinder<FinalStepFragment>() {
    override fun getPresenterFields() = listOf(InjectedPresenterBinder())

    inner class InjectedPresenterBinder : PresenterField<FinalStepFragment>(
        "injectedPresenter", null, FinalStepPresenter::class.java
    ) {
        override fun bind(fragment: FinalStepFragment, presenter: MvpPresenter<*>) {
            fragment.injectedPresenter = presenter as FinalStepPresenter
        }
        override fun providePresenter(fragment: FinalStepFragment) = fragment.providePresenter()
    }
}
