/*
 * Lets Moxy inject the fragment's presenter. The binder returns one PresenterField for
 * injectedPresenter. That field asks the fragment to create the presenter and then assigns it back
 * with a cast.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.mirrortube

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder that exposes the single presenter field.
 */
class `MirrorTubeStepFragment$$PresentersBinder` : moxy.PresenterBinder<MirrorTubeStepFragment>() {

    override fun getPresenterFields(): List<PresenterField<in MirrorTubeStepFragment>> =
        ArrayList<PresenterField<in MirrorTubeStepFragment>>(1).also { it.add(PresenterBinder()) }

    inner class PresenterBinder : PresenterField<MirrorTubeStepFragment>(
        "injectedPresenter", null, MirrorTubeStepPresenter::class.java
    ) {

        override fun bind(target: MirrorTubeStepFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if a presenter of any other type is passed.
            target.injectedPresenter = presenter as MirrorTubeStepPresenter
        }

        override fun providePresenter(delegateProvider: MirrorTubeStepFragment): MvpPresenter<*> =
            delegateProvider.providePresenter()
    }
}
