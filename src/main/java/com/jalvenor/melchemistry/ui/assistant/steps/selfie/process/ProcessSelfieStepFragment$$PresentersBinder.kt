/*
 * Tells the Moxy library how to create the fragment's single presenter and hand it back. The list
 * holds one field binder. That binder asks the fragment to build the presenter through
 * providePresenter and then stores the result in injectedPresenter.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.selfie.process

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `ProcessSelfieStepFragment$$PresentersBinder` : PresenterBinder<ProcessSelfieStepFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ProcessSelfieStepFragment>> {
        return mutableListOf(
            InjectedPresenterBinder()
        )
    }

    inner class InjectedPresenterBinder : PresenterField<ProcessSelfieStepFragment>(
        "injectedPresenter",
        null,
        ProcessSelfieStepPresenter::class.java
    ) {

        override fun bind(
            target: ProcessSelfieStepFragment,
            presenter: MvpPresenter<*>
        ) {
            // The cast holds because providePresenter below always returns a
            // ProcessSelfieStepPresenter.
            target.injectedPresenter = presenter as ProcessSelfieStepPresenter
        }

        override fun providePresenter(delegateProvider: ProcessSelfieStepFragment): MvpPresenter<*> {
            return delegateProvider.providePresenter()
        }
    }
}
