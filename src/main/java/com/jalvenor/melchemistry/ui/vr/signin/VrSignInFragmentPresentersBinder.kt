/*
 * Links the fragment's presenter field to Moxy. providePresenter delegates to the fragment's own
 * factory, and bind casts the result and stores it in the field.
 */
package com.jalvenor.melchemistry.ui.vr.signin

import moxy.MvpPresenter
import moxy.presenter.PresenterField

open class `VrSignInFragment$$PresentersBinder` : moxy.PresenterBinder<VrSignInFragment>() {

    inner class PresenterBinder : moxy.presenter.PresenterField<VrSignInFragment>(
        "presenter", null, VrSignInPresenter::class.java
    ) {

        override fun bind(target: VrSignInFragment, presenter: MvpPresenter<*>) { target.presenter = presenter as VrSignInPresenter }

        override fun providePresenter(delegateTarget: VrSignInFragment): MvpPresenter<*> = delegateTarget.providePresenter()
    }

    override fun getPresenterFields(): MutableList<PresenterField<in VrSignInFragment>> = mutableListOf(
        PresenterBinder()
    )
}
