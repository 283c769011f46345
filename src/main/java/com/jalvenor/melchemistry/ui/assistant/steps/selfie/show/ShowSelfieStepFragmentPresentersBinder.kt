/*
 * Connects ShowSelfieStepFragment to the Moxy presenter framework through its single presenter
 * field. Creation is delegated to the fragment's providePresenter, and binding casts the instance
 * into injectedPresenter.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.selfie.show

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `ShowSelfieStepFragment$$PresentersBinder` : PresenterBinder<ShowSelfieStepFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in ShowSelfieStepFragment>> {
        return mutableListOf(InjectedPresenterBinder())
    }


    // region: ShowSelfieStepPresenter
    inner class InjectedPresenterBinder :
        PresenterField<ShowSelfieStepFragment>("injectedPresenter", null, ShowSelfieStepPresenter::class.java) {

        override fun bind(target: ShowSelfieStepFragment, presenter: MvpPresenter<*>) {
            target.injectedPresenter = presenter as ShowSelfieStepPresenter
        }

        /**
         * Builds the presenter from the fragment's arguments.
         */
        override fun providePresenter(delegated: ShowSelfieStepFragment): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }
    // endregion
}
