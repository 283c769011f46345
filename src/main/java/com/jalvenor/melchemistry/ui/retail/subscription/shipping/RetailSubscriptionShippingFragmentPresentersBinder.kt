/*
 * Binds the fragment's presenter for Moxy. The binder lists a single PresenterField named
 * "presenter", whose providePresenter calls the fragment's own factory method. Its bind writes the
 * resulting instance into the fragment's injected field.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.shipping

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `RetailSubscriptionShippingFragment$$PresentersBinder` : moxy.PresenterBinder<RetailSubscriptionShippingFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in RetailSubscriptionShippingFragment>> {
        // The capacity of 1 matches the one presenter field in the fragment.
        val fields = ArrayList<PresenterField<in RetailSubscriptionShippingFragment>>(1)
        fields.add(PresenterBinder())
        return fields
    }

    /**
     * Presenter field definition
     */
    inner class PresenterBinder : PresenterField<RetailSubscriptionShippingFragment>("presenter", null, RetailSubscriptionShippingPresenter::class.java) {
        override fun bind(target: RetailSubscriptionShippingFragment, presenter: MvpPresenter<*>) {
            // The cast succeeds because this field's presenters come only from providePresenter
            // below.
            target.presenter = presenter as RetailSubscriptionShippingPresenter
        }

        override fun providePresenter(delegateTarget: RetailSubscriptionShippingFragment): MvpPresenter<*>? {
            val presenter = delegateTarget.providePresenter()

            return presenter
        }

    }

}
