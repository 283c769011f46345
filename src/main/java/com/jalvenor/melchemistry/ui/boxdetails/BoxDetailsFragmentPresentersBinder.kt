/*
 * Connects the fragment's two lateinit presenter fields to Moxy by tag. Each PresenterField names
 * its tag ("main" or "support") and presenter class, asks the fragment to build the presenter, and
 * then assigns the result back into the matching field. The tags match those in the fragment's
 * annotations.
 */
package com.jalvenor.melchemistry.ui.boxdetails

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `BoxDetailsFragment$$PresentersBinder` : moxy.PresenterBinder<BoxDetailsFragment>() {

    inner class PresenterBinder :
        PresenterField<BoxDetailsFragment>("main", null, BoxDetailsPresenter::class.java) {
        override fun bind(target: BoxDetailsFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if a presenter of another class arrives under
            // this tag.
            target.presenter = presenter as BoxDetailsPresenter
        }

        override fun providePresenter(delegateView: BoxDetailsFragment): MvpPresenter<*> {
            return delegateView.providePresenter()
        }
    }

    inner class SupportPresenterBinder :
        PresenterField<BoxDetailsFragment>("support", null, BoxDetailsSupportPresenter::class.java) {
        override fun bind(target: BoxDetailsFragment, presenter: MvpPresenter<*>) {
            target.supportPresenter = presenter as BoxDetailsSupportPresenter
        }

        override fun providePresenter(delegateView: BoxDetailsFragment): MvpPresenter<*> {
            return delegateView.provideSupportPresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<in BoxDetailsFragment>> =
        listOf(PresenterBinder(), SupportPresenterBinder())
}
