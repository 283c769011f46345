/*
 * Lets Moxy fill the fragment's presenter field. Its one PresenterField, named "presenter" with a
 * null tag, creates the presenter by calling the fragment's providePresenter, and bind casts the
 * result to RetailLearnMorePresenter and stores it.
 */
package com.jalvenor.melchemistry.ui.retail.learnmore

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `RetailLearnMoreFragment$$PresentersBinder`: moxy.PresenterBinder<RetailLearnMoreFragment>() {

    inner class PresenterBinder : PresenterField<RetailLearnMoreFragment>(
        "presenter",
        null,
        RetailLearnMorePresenter::class.java
    ) {

        override fun bind(target: RetailLearnMoreFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as RetailLearnMorePresenter
        }

        override fun providePresenter(delegateTo: RetailLearnMoreFragment): MvpPresenter<*> {
            return delegateTo.providePresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in RetailLearnMoreFragment>> {
        return mutableListOf(PresenterBinder())
    }
}
