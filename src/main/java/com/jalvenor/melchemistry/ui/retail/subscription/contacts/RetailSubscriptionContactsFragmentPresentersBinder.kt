/*
 * Lets Moxy fill the fragment's presenter field. It exposes one PresenterField named "presenter"
 * with a null tag, creates the instance through the fragment's providePresenter, and assigns it
 * back after casting to RetailSubscriptionContactsPresenter.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.contacts

import moxy.MvpPresenter
import moxy.presenter.PresenterField

@Suppress("UNCHECKED_CAST")
class `RetailSubscriptionContactsFragment$$PresentersBinder` : moxy.PresenterBinder<RetailSubscriptionContactsFragment>() {

    public override fun getPresenterFields() = arrayListOf<PresenterField<in RetailSubscriptionContactsFragment>>(
        PresenterBinder()
    )

    inner class PresenterBinder : PresenterField<RetailSubscriptionContactsFragment>(
        "presenter", null, RetailSubscriptionContactsPresenter::class.java) {

        // The cast throws if Moxy supplies a presenter of any other class.
        override fun bind(target: RetailSubscriptionContactsFragment, presenter: MvpPresenter<*>)
        { target.presenter = presenter as RetailSubscriptionContactsPresenter }

        override fun providePresenter(target: RetailSubscriptionContactsFragment): MvpPresenter<*>
        { return target.providePresenter() }
    }
}
