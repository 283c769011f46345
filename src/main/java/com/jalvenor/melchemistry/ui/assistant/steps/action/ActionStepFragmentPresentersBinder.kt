/*
 * Tells Moxy which presenter field ActionStepFragment has and how to fill it. The single
 * PresenterField gets the presenter from the fragment's providePresenter and then assigns it to
 * injectedPresenter. The cast in bind holds as long as the field's declared class stays
 * ActionStepPresenter.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.action

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import java.util.ArrayList

class `ActionStepFragment$$PresentersBinder` : PresenterBinder<ActionStepFragment>() {
    override fun getPresenterFields(): List<PresenterField<in ActionStepFragment>> {
        val list = ArrayList<PresenterField<in ActionStepFragment>>(1)
        list.add(InjectedPresenterBinder())
        return list
    }

    inner class InjectedPresenterBinder : PresenterField<ActionStepFragment>(
            "injectedPresenter",
            null,
            ActionStepPresenter::class.java
    ) {
        override fun bind(target: ActionStepFragment, presenter: MvpPresenter<*>) {
            target.injectedPresenter = presenter as ActionStepPresenter
        }

        override fun providePresenter(delegateTarget: ActionStepFragment): MvpPresenter<*> =
                delegateTarget.providePresenter()
    }
}
