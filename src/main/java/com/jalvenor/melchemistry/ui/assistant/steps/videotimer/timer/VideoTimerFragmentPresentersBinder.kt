/*
 * Tells Moxy how to fill the fragment's single presenter field, tagged "presenter" with no
 * presenter id. The presenter instance comes from the fragment's providePresenter and is then
 * assigned to its lateinit property.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.videotimer.timer

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `VideoTimerFragment$$PresentersBinder` : moxy.PresenterBinder<VideoTimerFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in VideoTimerFragment>> {
        val presenters = ArrayList<PresenterField<in VideoTimerFragment>>(1)

        val presenter = PresenterBinder()

        presenters.add(presenter)

        return presenters
    }

    inner class PresenterBinder : PresenterField<VideoTimerFragment>(
            "presenter", // tag
            null, // presenterId
            VideoTimerPresenter::class.java) { // presenterType

        public override fun bind(target: VideoTimerFragment, presenter: MvpPresenter<*>) {
            // The cast holds because this field declares VideoTimerPresenter as its presenter
            // type.
            target.presenter = presenter as VideoTimerPresenter
        }

        public override fun providePresenter(target: VideoTimerFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }

}
