/*
 * Lets Moxy create and assign the fragment's presenter: the single field entry names the presenter
 * property and type, builds the presenter through the fragment's providePresenter, and stores it
 * into that property.
 */
package com.jalvenor.melchemistry.ui.my.login

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `MyLoginFragment$$PresentersBinder` : moxy.PresenterBinder<MyLoginFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in MyLoginFragment>> {
        return mutableListOf(
            PresenterBinder()
        )
    }

    inner class PresenterBinder : PresenterField<MyLoginFragment>(
        "presenter",
        null,
        MyLoginPresenter::class.java
    ) {

        override fun bind(target: MyLoginFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as MyLoginPresenter
        }

        override fun providePresenter(delegateTag: MyLoginFragment): MvpPresenter<*> {
            return delegateTag.providePresenter()
        }
    }
}
