/*
 * Wires the fragment's three presenter fields into Moxy. getPresenterFields returns one
 * PresenterField for each tag, "main", "vr" and "support". Moxy calls each field's
 * providePresenter, which delegates to the fragment's matching provide method, and then calls bind
 * to store the result in the fragment's lateinit property. Each tag and class here must agree with
 * the fragment's annotations.
 */
package com.jalvenor.melchemistry.ui.profile.vrheadset

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `VrHeadsetFragment$$PresentersBinder` : moxy.PresenterBinder<VrHeadsetFragment>() {

    override fun getPresenterFields() = listOf(
        PresenterBinder(),
        VrPresenterBinder(),
        SupportPresenterBinder()
    )

    inner class PresenterBinder :
        PresenterField<VrHeadsetFragment>("main", null, VrHeadsetPresenter::class.java) {

        override fun bind(target: VrHeadsetFragment, presenter: MvpPresenter<*>) {
            // The cast assumes the presenter is of the class passed above. Any other class would
            // throw ClassCastException.
            target.presenter = presenter as VrHeadsetPresenter
        }

        override fun providePresenter(delegateProvider: VrHeadsetFragment) =
            delegateProvider.providePresenter()
    }

    inner class VrPresenterBinder :
        PresenterField<VrHeadsetFragment>("vr", null, VrHeadsetVrPresenter::class.java) {

        override fun bind(target: VrHeadsetFragment, presenter: MvpPresenter<*>) {
            target.vrPresenter = presenter as VrHeadsetVrPresenter
        }

        override fun providePresenter(delegateProvider: VrHeadsetFragment) =
            delegateProvider.provideVrPresenter()
    }

    inner class SupportPresenterBinder :
        PresenterField<VrHeadsetFragment>("support", null, VrHeadsetSupportPresenter::class.java) {

        override fun bind(target: VrHeadsetFragment, presenter: MvpPresenter<*>) {
            target.supportPresenter = presenter as VrHeadsetSupportPresenter
        }

        override fun providePresenter(
            delegateProvider: VrHeadsetFragment
        ) = delegateProvider.provideSupportPresenter()

    }
}
