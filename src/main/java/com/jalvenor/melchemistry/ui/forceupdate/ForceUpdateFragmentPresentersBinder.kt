/*
 * Lets Moxy find and fill the fragment's presenter field. getPresenterFields returns one binder.
 * That binder creates the presenter through the fragment's providePresenter and writes it back
 * into the fragment's presenter field.
 */
package com.jalvenor.melchemistry.ui.forceupdate

import moxy.MvpPresenter
import moxy.presenter.PresenterField

// Moxy resolves this binder by its class name
open class `ForceUpdateFragment$$PresentersBinder` : moxy.PresenterBinder<ForceUpdateFragment>() {

    override fun getPresenterFields(): List<PresenterField<in ForceUpdateFragment>> {
        val presenters = ArrayList<PresenterField<in ForceUpdateFragment>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }


    /**
     * Binder for presenter field [ForceUpdateFragment.presenter]
     */
    open inner class PresenterBinder : PresenterField<ForceUpdateFragment>(
        "presenter",
        null,
        ForceUpdatePresenter::class.java
    ) {

        override fun bind(target: ForceUpdateFragment, presenter: MvpPresenter<*>?) {
            // The cast throws if Moxy hands over null or a presenter of another type.
            target.presenter = presenter as ForceUpdatePresenter
        }

        override fun providePresenter(target: ForceUpdateFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }

}
