/*
 * Connects PreTakePhotoStepFragment to Moxy by reporting one presenter field, injectedPresenter of
 * type PreTakePhotoStepPresenter. Moxy asks that field to create the presenter through the
 * fragment's providePresenter and then to write the result back into the fragment with bind.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.takephoto.pre

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `PreTakePhotoStepFragment$$PresentersBinder` : PresenterBinder<PreTakePhotoStepFragment>() {

    @Suppress("UNCHECKED_CAST")
    override fun getPresenterFields(): MutableList<PresenterField<in PreTakePhotoStepFragment>> {
        return mutableListOf(
            InjectedPresenterBinder() as PresenterField<in PreTakePhotoStepFragment>
        )
    }

    inner class InjectedPresenterBinder : PresenterField<PreTakePhotoStepFragment>(
        "injectedPresenter",
        null,
        PreTakePhotoStepPresenter::class.java
    ) {

        override fun providePresenter(delegated: PreTakePhotoStepFragment): MvpPresenter<*> =
            delegated.providePresenter()

        override fun bind(target: PreTakePhotoStepFragment, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter only ever returns a
            // PreTakePhotoStepPresenter.
            target.injectedPresenter = presenter as PreTakePhotoStepPresenter
        }
    }
}
