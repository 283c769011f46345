/*
 * Connects AuthCodeFragment's presenter property to Moxy. Its single PresenterField, keyed
 * "presenter" with no tag, creates the presenter through the fragment's providePresenter and
 * assigns it back in bind.
 */
package com.jalvenor.melchemistry.ui.auth.code

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `AuthCodeFragment$$PresentersBinder` : moxy.PresenterBinder<AuthCodeFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in AuthCodeFragment>> {
        return mutableListOf(PresenterBinder())
    }

    inner class PresenterBinder : PresenterField<AuthCodeFragment>("presenter", null, AuthCodePresenter::class.java) {
        override fun bind(
            fragment: AuthCodeFragment,
            presenter: MvpPresenter<*>
        ) {
            // The cast relies on Moxy handing back the AuthCodePresenter that providePresenter
            // built.
            fragment.presenter = presenter as AuthCodePresenter
        }

        override fun providePresenter(fragment: AuthCodeFragment): MvpPresenter<*> {
            return fragment.providePresenter()
        }
    }
}
