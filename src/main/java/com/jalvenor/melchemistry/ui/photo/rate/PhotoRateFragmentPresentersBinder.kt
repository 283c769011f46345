/*
 * Connects PhotoRateFragment to Moxy by listing one presenter field named presenter. That field's
 * presenter is created through the fragment's providePresenter and stored in the fragment's
 * lateinit property.
 */
package com.jalvenor.melchemistry.ui.photo.rate

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `PhotoRateFragment$$PresentersBinder` : moxy.PresenterBinder<PhotoRateFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in PhotoRateFragment>> {
        return arrayListOf(PresenterBinder())
    }

    inner class PresenterBinder :
        moxy.presenter.PresenterField<PhotoRateFragment>("presenter", null, PhotoRatePresenter::class.java) {

        override fun bind(target: PhotoRateFragment, presenter: MvpPresenter<*>) {
            // This cast holds because the field declares PhotoRatePresenter as its presenter
            // class.
            target.presenter = presenter as PhotoRatePresenter
        }

        override fun providePresenter(delegateTarget: PhotoRateFragment): MvpPresenter<*> {
            return delegateTarget.providePresenter()
        }
    }
}
