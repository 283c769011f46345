/*
 * Tells Moxy which presenters StarterKitFragment holds and how to fill them. Each PresenterField
 * names a tag and a presenter class, asks the fragment to create that presenter, and writes the
 * instance back into the matching fragment property. The distinct tags "main" and "support" keep
 * the two presenters apart.
 */
package com.jalvenor.melchemistry.ui.profile.starterkit

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `StarterKitFragment$$PresentersBinder` : moxy.PresenterBinder<StarterKitFragment>() {

    override fun getPresenterFields(): List<PresenterField<in StarterKitFragment>> =
        listOf(PresenterBinder(), SupportPresenterBinder())

    inner class PresenterBinder :
        PresenterField<StarterKitFragment>("main", null, StarterKitPresenter::class.java) {
        override fun bind(target: StarterKitFragment, presenter: MvpPresenter<*>) {
            // The cast relies on the fragment's providePresenter returning a StarterKitPresenter.
            target.presenter = presenter as StarterKitPresenter
        }

        override fun providePresenter(delegateView: StarterKitFragment): MvpPresenter<*> =
            delegateView.providePresenter()
    }

    inner class SupportPresenterBinder :
        PresenterField<StarterKitFragment>("support", null, StarterKitSupportPresenter::class.java) {
        override fun bind(target: StarterKitFragment, presenter: MvpPresenter<*>) {
            target.supportPresenter = presenter as StarterKitSupportPresenter
        }

        override fun providePresenter(delegateView: StarterKitFragment): MvpPresenter<*> =
            delegateView.provideSupportPresenter()
    }
}
