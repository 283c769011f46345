/*
 * Connects QrNotRecognizedFragment to its presenter through one field named "presenter" with a
 * null tag. Moxy asks providePresenter for the instance and then hands it back through bind.
 */
package com.jalvenor.melchemistry.ui.code.scanner.notrecognized

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `QrNotRecognizedFragment$$PresentersBinder`
    : moxy.PresenterBinder<QrNotRecognizedFragment>() {

    override fun getPresenterFields()
            : MutableList<moxy.presenter.PresenterField<in QrNotRecognizedFragment>>
        = mutableListOf(PresenterBinder())

    inner class PresenterBinder
        : PresenterField<QrNotRecognizedFragment>(
            "presenter",
            null,
            QrNotRecognizedPresenter::class.java)
    {

        override fun bind(target: QrNotRecognizedFragment, presenter: MvpPresenter<*>?) {
            // The cast assumes Moxy returns the instance made by providePresenter. A null
            // presenter fails here as well, because the target type is non-null.
            target.presenter = presenter as QrNotRecognizedPresenter
        }

        override fun providePresenter(target: QrNotRecognizedFragment): MvpPresenter<*>? {
            return target.providePresenter()
        }

    }

}
