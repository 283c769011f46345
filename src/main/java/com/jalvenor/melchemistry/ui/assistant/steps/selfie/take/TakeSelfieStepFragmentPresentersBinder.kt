/*
 * Links the fragment's injectedPresenter field to the presenter library. It reports a single
 * field, whose presenter is created by calling the fragment's providePresenter. Once the library
 * hands an instance back, it is cast and stored into injectedPresenter.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.selfie.take

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `TakeSelfieStepFragment$$PresentersBinder` : PresenterBinder<TakeSelfieStepFragment>() {

    override fun getPresenterFields(): List<PresenterField<in TakeSelfieStepFragment>> {
        return ArrayList<PresenterField<in TakeSelfieStepFragment>>(1).apply {
            add(InjectedPresenterBinder())
        }
    }

    inner class InjectedPresenterBinder : PresenterField<TakeSelfieStepFragment>(
        "injectedPresenter", null, TakeSelfieStepPresenter::class.java) {

        override fun bind(
            target: TakeSelfieStepFragment,
            presenter: MvpPresenter<*>
        ) {
            // The cast fails if the library passes an instance that is not a
            // TakeSelfieStepPresenter.
            target.injectedPresenter = presenter as TakeSelfieStepPresenter
        }

        override fun providePresenter(delegated: TakeSelfieStepFragment): MvpPresenter<*> {
            return delegated.providePresenter()
        }

    }

}
