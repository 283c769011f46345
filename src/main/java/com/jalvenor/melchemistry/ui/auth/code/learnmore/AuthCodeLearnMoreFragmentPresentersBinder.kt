/*
 * Tells Moxy how to fill the fragment's presenter field: the returned list holds one
 * PresenterField, which creates the presenter via the fragment's providePresenter and assigns it
 * in bind.
 */
package com.jalvenor.melchemistry.ui.auth.code.learnmore

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `AuthCodeLearnMoreFragment$$PresentersBinder` : moxy.PresenterBinder<AuthCodeLearnMoreFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in AuthCodeLearnMoreFragment>> {
        // Capacity 1 matches the single field added below.
        val result: MutableList<PresenterField<in AuthCodeLearnMoreFragment>> =
            ArrayList<PresenterField<in AuthCodeLearnMoreFragment>>(1)
        result.add(PresenterBinder())
        return result
    }

    inner class PresenterBinder :
        PresenterField<AuthCodeLearnMoreFragment>(
            "presenter", null,
            AuthCodeLearnMorePresenter::class.java
        ) {

        override fun bind(
            target: AuthCodeLearnMoreFragment,
            presenter: MvpPresenter<*>
        ) {
            // The cast holds because providePresenter always returns an
            // AuthCodeLearnMorePresenter.
            target.presenter = presenter as AuthCodeLearnMorePresenter
        }

        override fun providePresenter(
            delegate: AuthCodeLearnMoreFragment
        ): MvpPresenter<*> {
            return delegate.providePresenter()
        }

    }
}
