/*
 * Moxy binder for AuthLoginWaitFragment with one presenter field. It creates the presenter through
 * the fragment's providePresenter and writes it back into the fragment's presenter property. The
 * cast in bind assumes Moxy supplies an AuthLoginWaitPresenter.
 */
package com.jalvenor.melchemistry.ui.auth.login.wait

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `AuthLoginWaitFragment$$PresentersBinder` : moxy.PresenterBinder<AuthLoginWaitFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in AuthLoginWaitFragment>> {
        return mutableListOf(
            PresenterBinder()
        )
    }

    inner class PresenterBinder : PresenterField<AuthLoginWaitFragment>("presenter",
            null, AuthLoginWaitPresenter::class.java) {

        override fun bind(target: AuthLoginWaitFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as AuthLoginWaitPresenter
        }

        override fun providePresenter(target: AuthLoginWaitFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }

}
