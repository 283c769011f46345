/*
 * Connects VideoStepFragment to Moxy by reporting its one presenter field, injectedPresenter. Moxy
 * creates that presenter through the fragment's providePresenter and assigns it back with bind.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.video

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `VideoStepFragment$$PresentersBinder` : PresenterBinder<VideoStepFragment>() {

    @Suppress("UNCHECKED_CAST")
    override fun getPresenterFields(): MutableList<PresenterField<in VideoStepFragment>> {
        return mutableListOf(
            InjectedPresenterBinder() as PresenterField<in VideoStepFragment>
        )
    }

    inner class InjectedPresenterBinder : PresenterField<VideoStepFragment>(
        "injectedPresenter",
        null,
        VideoStepPresenter::class.java
    ) {

        override fun providePresenter(delegated: VideoStepFragment): MvpPresenter<*> =
            delegated.providePresenter()

        override fun bind(target: VideoStepFragment, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter only returns a VideoStepPresenter.
            target.injectedPresenter = presenter as VideoStepPresenter
        }
    }
}
