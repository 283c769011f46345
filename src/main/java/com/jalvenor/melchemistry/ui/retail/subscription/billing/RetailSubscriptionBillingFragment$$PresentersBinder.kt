/*
 * Tells Moxy how to fill the fragment's one presenter field. The field entry is named "presenter"
 * and has no tag; its presenter is created through the fragment's own providePresenter and then
 * assigned back to the fragment.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.billing

import moxy.MvpPresenter
import moxy.presenter.PresenterField

@Suppress("UNCHECKED_CAST")
class `RetailSubscriptionBillingFragment$$PresentersBinder` : moxy.PresenterBinder<RetailSubscriptionBillingFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in RetailSubscriptionBillingFragment>> {
        // The capacity of 1 matches the single presenter field added on the next line.
        val presenters = ArrayList<PresenterField<in RetailSubscriptionBillingFragment>>(1)
        presenters.add(PresenterBinder() as PresenterField<in RetailSubscriptionBillingFragment>)
        return presenters
    }

    inner class PresenterBinder : PresenterField<RetailSubscriptionBillingFragment>(
            "presenter", null, RetailSubscriptionBillingPresenter::class.java
    ) {
        override fun bind(target: RetailSubscriptionBillingFragment, presenter: MvpPresenter<*>) {
            // The cast throws a ClassCastException if a presenter of any other type is handed in
            // for this field.
            target.presenter = presenter as RetailSubscriptionBillingPresenter
        }

        override fun providePresenter(delegateView: RetailSubscriptionBillingFragment): MvpPresenter<*> {
            return delegateView.providePresenter()
        }
    }
}
