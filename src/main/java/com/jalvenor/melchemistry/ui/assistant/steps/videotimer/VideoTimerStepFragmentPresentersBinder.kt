/*
 * Tells Moxy how to fill VideoTimerStepFragment's presenter field. It lists one binder, which
 * creates the presenter through the fragment's providePresenter and stores it in
 * injectedPresenter.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.videotimer

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `VideoTimerStepFragment$$PresentersBinder` : PresenterBinder<VideoTimerStepFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in VideoTimerStepFragment>> {
        val mvpPresenterBinders = ArrayList<PresenterField<in VideoTimerStepFragment>>(1)
        mvpPresenterBinders.add(InjectedPresenterBinder())
        return mvpPresenterBinders
    }

    /**
     * The field name injectedPresenter, a null tag and the presenter class identify this presenter
     * to Moxy.
     */
    inner class InjectedPresenterBinder : PresenterField<VideoTimerStepFragment>(
        "injectedPresenter",
        null,
        VideoTimerStepPresenter::class.java
    ) {
        override fun bind(target: VideoTimerStepFragment, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter below returns a VideoTimerStepPresenter.
            target.injectedPresenter = presenter as VideoTimerStepPresenter
        }

        override fun providePresenter(delegated: VideoTimerStepFragment): MvpPresenter<*> =
            delegated.providePresenter()
    }
}
