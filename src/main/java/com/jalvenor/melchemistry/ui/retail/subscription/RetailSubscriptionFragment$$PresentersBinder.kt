/*
 * Tells Moxy how to fill the fragment's presenter field: it creates the presenter through the
 * fragment's own provider method and assigns it back after casting.
 */
package com.jalvenor.melchemistry.ui.retail.subscription

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `RetailSubscriptionFragment$$PresentersBinder`() :
    moxy.PresenterBinder<RetailSubscriptionFragment>() {

    /**
     * PresenterBinder for presenter field.
     */
    inner class PresenterBinder :
        PresenterField<RetailSubscriptionFragment>(
            "presenter",
            null,
            RetailSubscriptionPresenter::class.java
        ) {

        override fun bind(
            target: RetailSubscriptionFragment,
            presenter: MvpPresenter<*>
        ) {

            // The cast assumes Moxy passes back the presenter that this field provided.
            target.presenter = presenter as RetailSubscriptionPresenter
        }

        override fun providePresenter(target: RetailSubscriptionFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }

    /**
     * The fragment has one presenter field, so the list holds exactly one binder.
     */
    override fun getPresenterFields(): MutableList<PresenterField<in RetailSubscriptionFragment>> {
        val presenters: MutableList<PresenterField<in RetailSubscriptionFragment>> =
            ArrayList<PresenterField<in RetailSubscriptionFragment>>(1)
        presenters.add(PresenterBinder())

        return presenters
    }
}
