/*
 * Tells Moxy that TakePhotoFragment has one presenter field, named "presenter". Moxy creates the
 * instance through the fragment's providePresenter and then assigns it to that lateinit property,
 * casting it to TakePhotoPresenter.
 */
package com.jalvenor.melchemistry.ui.assistant.takephoto

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `TakePhotoFragment$$PresentersBinder` : moxy.PresenterBinder<TakePhotoFragment>() {
    override fun getPresenterFields() : List<PresenterField<in TakePhotoFragment>> {
        val binder: PresenterField<in TakePhotoFragment> = PresenterBinder()
        return mutableListOf(binder)
    }

    inner class PresenterBinder : PresenterField<TakePhotoFragment>("presenter", null, TakePhotoPresenter::class.java) {
        override fun bind(target: TakePhotoFragment, presenter: MvpPresenter<*>?) {
            target.presenter = presenter as TakePhotoPresenter
        }
        override fun providePresenter(target: TakePhotoFragment): MvpPresenter<*> = target.providePresenter()
    }
}
