/*
 * Connects AuthSignedInFragment's presenter field to Moxy. A single PresenterField named
 * "presenter" has the fragment's providePresenter create the instance, and bind writes the
 * instance Moxy supplies into the lateinit field before the fragment uses it.
 */
package com.jalvenor.melchemistry.ui.auth.signedin

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `AuthSignedInFragment$$PresentersBinder` : moxy.PresenterBinder<AuthSignedInFragment>() {
    inner class PresenterBinder : PresenterField<AuthSignedInFragment>(
        "presenter",
        null,
        AuthSignedInPresenter::class.java
    ) {
        override fun bind(
            receiver: AuthSignedInFragment,
            presenter: MvpPresenter<*>
        ) {
            // Moxy passes the presenter made for this field, so the cast matches what
            // providePresenter returns.
            receiver.presenter = presenter as AuthSignedInPresenter
        }

        override fun providePresenter(delegated: AuthSignedInFragment): MvpPresenter<*> =
            delegated.providePresenter()
    }

    override fun getPresenterFields(): MutableList<PresenterField<in AuthSignedInFragment>> =
        ArrayList<PresenterField<in AuthSignedInFragment>>(1).also {
            it.add(PresenterBinder())
        }
}
