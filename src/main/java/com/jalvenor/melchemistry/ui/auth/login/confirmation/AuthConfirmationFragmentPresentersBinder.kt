/*
 * Lets Moxy create the fragment's presenter by calling its providePresenter and then assign the
 * result to its presenter field.
 */
package com.jalvenor.melchemistry.ui.auth.login.confirmation

import moxy.MvpPresenter
import moxy.presenter.PresenterField

// Moxy locates this binder by its class name.
@Suppress("RemoveExplicitTypeArguments", "FunctionName")
class `AuthConfirmationFragment$$PresentersBinder` :
        moxy.PresenterBinder<AuthConfirmationFragment>() {


    /**
     * Describes the single presenter field, named "presenter", by its class
     * AuthConfirmationPresenter.
     */
    inner class PresenterBinder : PresenterField<AuthConfirmationFragment>(
            "presenter", null, AuthConfirmationPresenter::class.java
    ) {

        override fun bind(target: AuthConfirmationFragment, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter only returns an AuthConfirmationPresenter.
            target.presenter = presenter as AuthConfirmationPresenter
        }

        override fun providePresenter(
                delegateTarget: AuthConfirmationFragment): MvpPresenter<*> {
            return delegateTarget.providePresenter()
        }
    }


    override fun getPresenterFields(): List<PresenterField<in AuthConfirmationFragment>> {
        val presenters = ArrayList<PresenterField<in AuthConfirmationFragment>>(1)

        presenters.add(PresenterBinder())

        return presenters
    }
}
