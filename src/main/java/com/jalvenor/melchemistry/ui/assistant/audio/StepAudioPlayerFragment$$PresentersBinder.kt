/*
 * Binds the fragment's presenter for the Moxy library by exposing one presenter field, which
 * obtains the instance from the fragment's providePresenter and then assigns it to the fragment's
 * presenter property.
 */
package com.jalvenor.melchemistry.ui.assistant.audio

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `StepAudioPlayerFragment$$PresentersBinder` : moxy.PresenterBinder<StepAudioPlayerFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in StepAudioPlayerFragment>> {
        val presenters = ArrayList<PresenterField<in StepAudioPlayerFragment>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<StepAudioPlayerFragment>(
            "presenter", null, StepAudioPlayerPresenter::class.java
    ) {

        override fun bind(target: StepAudioPlayerFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if the instance is not a
            // StepAudioPlayerPresenter.
            target.presenter = presenter as StepAudioPlayerPresenter
        }

        override fun providePresenter(target: StepAudioPlayerFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
