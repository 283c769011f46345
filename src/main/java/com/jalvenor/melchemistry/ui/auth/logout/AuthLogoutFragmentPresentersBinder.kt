/*
 * Connects AuthLogoutFragment's presenter field to Moxy. One PresenterField named "presenter" has
 * the fragment's providePresenter create the instance, and bind writes the instance Moxy hands
 * back into the lateinit field before the fragment uses it.
 */
package com.jalvenor.melchemistry.ui.auth.logout

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `AuthLogoutFragment$$PresentersBinder` : moxy.PresenterBinder<AuthLogoutFragment>() {
    inner class PresenterBinder : PresenterField<AuthLogoutFragment>(
        "presenter",
        null,
        AuthLogoutPresenter::class.java
    ) {
        override fun bind(
            receiver: AuthLogoutFragment,
            presenter: MvpPresenter<*>
        ) {
            // Moxy passes the presenter made for this field, so the cast to AuthLogoutPresenter
            // matches what providePresenter returns.
            receiver.presenter = presenter as AuthLogoutPresenter
        }

        override fun providePresenter(delegated: AuthLogoutFragment): MvpPresenter<*> =
            delegated.providePresenter()
    }

    override fun getPresenterFields(): MutableList<PresenterField<in AuthLogoutFragment>> =
        ArrayList<PresenterField<in AuthLogoutFragment>>(1).also {
            it.add(PresenterBinder())
        }
}
