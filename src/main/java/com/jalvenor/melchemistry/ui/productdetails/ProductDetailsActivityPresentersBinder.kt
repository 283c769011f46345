/*
 * Connects ProductDetailsActivity to its presenter: the single presenter field creates the
 * presenter through the activity's providePresenter and assigns the result to the activity's
 * presenter property.
 */
package com.jalvenor.melchemistry.ui.productdetails

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ProductDetailsActivity$$PresentersBinder` : moxy.PresenterBinder<ProductDetailsActivity>() {

    inner class PresenterBinder : PresenterField<ProductDetailsActivity>(
        "presenter",
        null,
        ProductDetailsPresenter::class.java
    ) {
        override fun bind(target: ProductDetailsActivity, presenter: MvpPresenter<*>) {
            // The cast relies on the presenter having been created by providePresenter below,
            // which returns a ProductDetailsPresenter.
            target.presenter = presenter as ProductDetailsPresenter
        }

        override fun providePresenter(delegateTarget: ProductDetailsActivity): MvpPresenter<*> {
            return delegateTarget.providePresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<in ProductDetailsActivity>> {
        return mutableListOf(PresenterBinder())
    }
}
