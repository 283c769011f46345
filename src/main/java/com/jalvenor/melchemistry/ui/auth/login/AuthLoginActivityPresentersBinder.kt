/*
 * Moxy binder for the activity, which has one presenter field named "presenter". The binder
 * creates that presenter through the activity's providePresenter and writes the created instance
 * back into the lateinit field.
 */
package com.jalvenor.melchemistry.ui.auth.login

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `AuthLoginActivity$$PresentersBinder` : moxy.PresenterBinder<AuthLoginActivity>() {

    override fun getPresenterFields(): List<PresenterField<in AuthLoginActivity>> {
        val presenterBinders = ArrayList<PresenterField<in AuthLoginActivity>>(1)
        presenterBinders.add(PresenterBinder())
        return presenterBinders
    }

    inner class PresenterBinder : PresenterField<AuthLoginActivity>("presenter",  null , AuthLoginPresenter::class.java) {

        override fun bind(target: AuthLoginActivity, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter below always returns an AuthLoginPresenter.
            target.presenter = presenter as AuthLoginPresenter
        }

        override fun providePresenter(delegateTarget: AuthLoginActivity): MvpPresenter<*> {
            return delegateTarget.providePresenter()
        }
    }
}
