/*
 * Lets Moxy fill InstallVrFragment.presenter: the single field entry names the property with a
 * null tag, creates the presenter through the fragment's own providePresenter, then assigns it by
 * cast.
 */
package com.jalvenor.melchemistry.ui.vr.install

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `InstallVrFragment$$PresentersBinder` : moxy.PresenterBinder<InstallVrFragment>() {

    override fun getPresenterFields() = listOf(
            PresenterBinder(
    )
    )

    inner class PresenterBinder : PresenterField<InstallVrFragment>(
            "presenter", null, InstallVrPresenter::class.java) {

        override fun bind(target: InstallVrFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as InstallVrPresenter
        }

        override fun providePresenter(delegateTarget: InstallVrFragment): MvpPresenter<*> {
            return delegateTarget.providePresenter()
        }
    }

}
