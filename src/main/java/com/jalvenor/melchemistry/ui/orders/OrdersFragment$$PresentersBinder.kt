/*
 * Tells Moxy how to build and attach OrdersFragment's single presenter: the field list's one entry
 * asks the fragment's providePresenter for it, and bind stores it in the fragment's presenter
 * property.
 */
package com.jalvenor.melchemistry.ui.orders

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `OrdersFragment$$PresentersBinder` : moxy.PresenterBinder<OrdersFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in OrdersFragment>> {
        return ArrayList<PresenterField<in OrdersFragment>>(1).apply {
            add(PresenterBinder())
        }
    }

    inner class PresenterBinder : PresenterField<OrdersFragment>("presenter", null, OrdersPresenter::class.java) {

        override fun bind(target: OrdersFragment, presenter: MvpPresenter<*>) {
            // The cast relies on providePresenter having built an OrdersPresenter; any other type
            // would throw ClassCastException here.
            target.presenter = presenter as OrdersPresenter
        }

        override fun providePresenter(delegateTag: OrdersFragment): MvpPresenter<*> {
            return delegateTag.providePresenter()
        }

    }

}
