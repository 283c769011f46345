/*
 * Lets Moxy bind the single presenter of AuthLoginPasswordFragment. Moxy reads the one-entry field
 * list and gets the presenter through the fragment's providePresenter. It then calls bind to
 * assign that presenter to the fragment's presenter property.
 */
package com.jalvenor.melchemistry.ui.auth.login.password

import moxy.MvpPresenter
import moxy.presenter.PresenterField

@Suppress("unused")
class `AuthLoginPasswordFragment$$PresentersBinder` : moxy.PresenterBinder<AuthLoginPasswordFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in AuthLoginPasswordFragment>> {
        val presenters = ArrayList<PresenterField<in AuthLoginPasswordFragment>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder :
        PresenterField<AuthLoginPasswordFragment>(
            "presenter",
            null,
            AuthLoginPasswordPresenter::class.java
        ) {
        override fun bind(
            fragment: AuthLoginPasswordFragment,
            presenter: MvpPresenter<*>
        ) {
            // The cast holds because providePresenter above always returns an
            // AuthLoginPasswordPresenter.
            fragment.presenter = presenter as AuthLoginPasswordPresenter
        }

        override fun providePresenter(fragment: AuthLoginPasswordFragment): MvpPresenter<*> {
            return fragment.providePresenter()
        }
    }

}
