/*
 * Lets Moxy create and inject the fragment's single presenter: Moxy gets the instance from the
 * fragment's providePresenter and then assigns it to the fragment's presenter field.
 */
package com.jalvenor.melchemistry.ui.retail.unlocked

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `RetailUnlockedFragment$$PresentersBinder` : moxy.PresenterBinder<RetailUnlockedFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in RetailUnlockedFragment>> {
        val presenters = ArrayList<PresenterField<in RetailUnlockedFragment>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    /**
     * The field is registered under the tag "presenter" with no explicit presenter id. The cast in
     * bind holds because providePresenter returns a RetailUnlockedPresenter.
     */
    inner class PresenterBinder : PresenterField<RetailUnlockedFragment>("presenter", null, RetailUnlockedPresenter::class.java) {

        override fun providePresenter(delegateTEA: RetailUnlockedFragment): MvpPresenter<*> {
            return delegateTEA.providePresenter()
        }

        override fun bind(delegateTEA: RetailUnlockedFragment, presenter: MvpPresenter<*>) {
            delegateTEA.presenter = presenter as RetailUnlockedPresenter
        }
    }
}
