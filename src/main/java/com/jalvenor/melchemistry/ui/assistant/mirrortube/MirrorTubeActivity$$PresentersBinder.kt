/*
 * Lets Moxy inject MirrorTubeActivity's presenter. It lists one field binding tagged "presenter",
 * gets the presenter from the activity's providePresenter and assigns it back. The binder casts
 * the presenter to MirrorTubePresenter, so it must be of that type.
 */
package com.jalvenor.melchemistry.ui.assistant.mirrortube

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder that exposes the single presenter field.
 */
class `MirrorTubeActivity$$PresentersBinder` : moxy.PresenterBinder<MirrorTubeActivity>() {

    override fun getPresenterFields(): List<PresenterField<in MirrorTubeActivity>> =
        ArrayList<PresenterField<in MirrorTubeActivity>>(1).also { it.add(PresenterBinder()) }

    inner class PresenterBinder : PresenterField<MirrorTubeActivity>(
        "presenter", null, MirrorTubePresenter::class.java
    ) {

        override fun bind(target: MirrorTubeActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as MirrorTubePresenter
        }

        override fun providePresenter(delegateProvider: MirrorTubeActivity): MvpPresenter<*> =
            delegateProvider.providePresenter()
    }
}
