/*
 * Tells Moxy which fragment field holds a presenter, how to create that presenter and how to
 * assign it. The single entry names the field "presenter", passes a null tag and gives the
 * presenter class.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.already

import moxy.MvpPresenter
import moxy.presenter.PresenterField

// Moxy looks this class up by its generated name
class `RetailSubscriptionAlreadyFragment$$PresentersBinder` : moxy.PresenterBinder<RetailSubscriptionAlreadyFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in RetailSubscriptionAlreadyFragment>> {
        val presentersList = mutableListOf<PresenterField<in RetailSubscriptionAlreadyFragment>>()
        presentersList.add(PresenterBinder())

        return presentersList
    }

    inner class PresenterBinder : PresenterField<RetailSubscriptionAlreadyFragment>(
        "presenter",
        null,
        RetailSubscriptionAlreadyPresenter::class.java
    ) {
        override fun bind(fragment: RetailSubscriptionAlreadyFragment, presenter: MvpPresenter<*>) {
            // The cast matches the presenter class passed to the constructor above.
            fragment.presenter = presenter as RetailSubscriptionAlreadyPresenter
        }

        override fun providePresenter(fragment: RetailSubscriptionAlreadyFragment): MvpPresenter<*> {
            // Creation goes back to the fragment's own provider method, so the constructor
            // arguments live in one place.
            return fragment.providePresenter()
        }
    }
}
