/*
 * Tells Moxy that the fragment holds one presenter, in the field "presenter" of type
 * RetailSubscriptionCountriesPresenter. Creating a presenter is handed to the fragment's
 * providePresenter, so the fragment's argument check runs there. bind casts the instance back
 * before storing it in the lateinit field.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.countries

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `RetailSubscriptionCountriesFragment$$PresentersBinder` : moxy.PresenterBinder<RetailSubscriptionCountriesFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in RetailSubscriptionCountriesFragment>> {
        val presenterFields: MutableList<PresenterField<in RetailSubscriptionCountriesFragment>> = ArrayList(1)
        presenterFields.add(PresenterBinder())
        return presenterFields
    }

    inner class PresenterBinder : PresenterField<RetailSubscriptionCountriesFragment>("presenter", null, RetailSubscriptionCountriesPresenter::class.java) {
        override fun bind(target: RetailSubscriptionCountriesFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as RetailSubscriptionCountriesPresenter
        }

        override fun providePresenter(target: RetailSubscriptionCountriesFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
