/*
 * Connects DebugFragment's presenter property to Moxy. The single PresenterField named presenter
 * gets an instance from the fragment's providePresenter and assigns it back with bind.
 */
package com.jalvenor.melchemistry.ui.debug

import moxy.MvpPresenter
import moxy.presenter.PresenterField

// This code is generated.

class `DebugFragment$$PresentersBinder` : moxy.PresenterBinder<DebugFragment>() {

    inner class PresenterBinder : PresenterField<DebugFragment>("presenter",
        null, DebugPresenter::class.java) {

        override fun bind(target: DebugFragment, presenter: MvpPresenter<*>) {
            // The cast expects the DebugPresenter that providePresenter creates.
            target.presenter = presenter as DebugPresenter
        }

        override fun providePresenter(target: DebugFragment): MvpPresenter<*> {
            return target.providePresenter()
        }

    }

    override fun getPresenterFields(): MutableList<PresenterField<in DebugFragment>> {
        // A capacity of one matches the single presenter field.
        val presenters = ArrayList<PresenterField<in DebugFragment>>(1)

        presenters.add(PresenterBinder())

        return presenters
    }

}
