/*
 * Binds RateFragment's presenter for Moxy. It lists one PresenterField for the presenter property.
 * Moxy creates the presenter through the fragment's providePresenter and hands it back through
 * bind.
 */
package com.jalvenor.melchemistry.ui.assistant.rate

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `RateFragment$$PresentersBinder` : moxy.PresenterBinder<RateFragment>() {
    override fun getPresenterFields(): List<PresenterField<in RateFragment>> {

        val presenterBinder: PresenterField<in RateFragment>
        presenterBinder = PresenterBinder()

        // Capacity 1 matches the single injected field.
        val list = java.util.ArrayList<PresenterField<in RateFragment>>(1)
        list.add(presenterBinder)
        return list
    }

    inner class PresenterBinder : PresenterField<RateFragment>(
        "presenter", null,
        RatePresenter::class.java
    ) {
        override fun bind(target: RateFragment, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter returns a RatePresenter.
            target.presenter = presenter as RatePresenter
        }

        override fun providePresenter(delegateTarget: RateFragment): MvpPresenter<*> {
            return delegateTarget.providePresenter()
        }
    }
}
