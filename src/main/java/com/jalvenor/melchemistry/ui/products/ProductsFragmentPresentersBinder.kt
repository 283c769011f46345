/*
 * Tells Moxy about the fragment's one presenter field. providePresenter hands creation to the
 * fragment's own providePresenter, and bind stores the result into ProductsFragment.presenter.
 */
package com.jalvenor.melchemistry.ui.products

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ProductsFragment$$PresentersBinder` : moxy.PresenterBinder<ProductsFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ProductsFragment>> {
        return mutableListOf(PresenterBinder())
    }

    inner class PresenterBinder : PresenterField<ProductsFragment>(
        "presenter",
        null,
        ProductsPresenter::class.java
    ) {

        override fun bind(target: ProductsFragment, presenter: MvpPresenter<*>) {
            // The cast matches the ProductsPresenter class declared for this field.
            target.presenter = presenter as ProductsPresenter
        }

        override fun providePresenter(delegateTarget: ProductsFragment): MvpPresenter<*> {
            return delegateTarget.providePresenter()
        }
    }
}
