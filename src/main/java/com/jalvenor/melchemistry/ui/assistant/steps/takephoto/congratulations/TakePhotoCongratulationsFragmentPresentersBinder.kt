/*
 * Tells Moxy the fragment has one presenter field. Moxy calls providePresenter to build the
 * presenter, then bind to store it in the fragment's presenter property.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.takephoto.congratulations

import moxy.MvpPresenter
import moxy.presenter.PresenterField

// Moxy locates the binder by the fragment's name plus "$$PresentersBinder"
class `TakePhotoCongratulationsFragment$$PresentersBinder` :
    moxy.PresenterBinder<TakePhotoCongratulationsFragment>() {

    override fun getPresenterFields():
            MutableList<PresenterField<in TakePhotoCongratulationsFragment>> {
        return mutableListOf(PresenterBinder())
    }

    inner class PresenterBinder :
        PresenterField<TakePhotoCongratulationsFragment>("presenter", null,
            TakePhotoCongratulationsPresenter::class.java) {

        override fun bind(target: TakePhotoCongratulationsFragment,
                          presenter: MvpPresenter<*>) {
            target.presenter = presenter as TakePhotoCongratulationsPresenter
        }

        /**
         * Delegates to the fragment, so the missing-title check there also guards presenter
         * creation.
         */
        override fun providePresenter(target: TakePhotoCongratulationsFragment):
                MvpPresenter<*> = target.providePresenter()
    }
}
