/*
 * Tells Moxy the fragment has one presenter field. The field entry creates the presenter by
 * calling the fragment's providePresenter and stores it in the fragment's presenter property
 * through bind.
 */
package com.jalvenor.melchemistry.ui.auth.login.email

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `AuthLoginEmailFragment$$PresentersBinder` : moxy.PresenterBinder<AuthLoginEmailFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in AuthLoginEmailFragment>> =
        ArrayList<PresenterField<in AuthLoginEmailFragment>>(1).apply {
            add(PresenterBinder())
        }

    inner class PresenterBinder : PresenterField<AuthLoginEmailFragment>(
        "presenter",
        null,
        AuthLoginEmailPresenter::class.java
    ) {
        override fun bind(target: AuthLoginEmailFragment, presenter: MvpPresenter<*>) {
            // The cast matches because this field is registered with AuthLoginEmailPresenter's
            // class.
            target.presenter = presenter as AuthLoginEmailPresenter
        }

        override fun providePresenter(target: AuthLoginEmailFragment): MvpPresenter<*> =
            target.providePresenter()
    }
}
