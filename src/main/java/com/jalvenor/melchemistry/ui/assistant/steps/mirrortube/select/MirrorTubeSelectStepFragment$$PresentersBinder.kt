/*
 * Lets Moxy inject the select fragment's presenter. The binder returns one PresenterField for
 * injectedPresenter. That field asks the fragment to create the presenter and then assigns it back
 * with a cast.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.mirrortube.select

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder that exposes the single presenter field.
 */
class `MirrorTubeSelectStepFragment$$PresentersBinder` : moxy.PresenterBinder<MirrorTubeSelectStepFragment>() {

    override fun getPresenterFields(): List<PresenterField<in MirrorTubeSelectStepFragment>> =
        ArrayList<PresenterField<in MirrorTubeSelectStepFragment>>(1).also { it.add(PresenterBinder()) }

    inner class PresenterBinder : PresenterField<MirrorTubeSelectStepFragment>(
        "injectedPresenter", null, MirrorTubeSelectStepPresenter::class.java
    ) {

        override fun bind(target: MirrorTubeSelectStepFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if a presenter of any other type is passed.
            target.injectedPresenter = presenter as MirrorTubeSelectStepPresenter
        }

        override fun providePresenter(delegateProvider: MirrorTubeSelectStepFragment): MvpPresenter<*> =
            delegateProvider.providePresenter()
    }
}
