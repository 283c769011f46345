/*
 * Connects the fragment's presenter property to moxy. It declares one presenter field, named
 * presenter, with no tag and of type CameraPermissionsPresenter. Moxy gets the instance from the
 * fragment's providePresenter and passes it back to bind, which stores it on the fragment.
 */
package com.jalvenor.melchemistry.ui.camera.permissions

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `CameraPermissionsFragment$$PresentersBinder` : moxy.PresenterBinder<CameraPermissionsFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in CameraPermissionsFragment>> {
        return mutableListOf(
            PresenterBinder()
        )
    }

    inner class PresenterBinder : PresenterField<CameraPermissionsFragment>(
        "presenter",
        null,
        CameraPermissionsPresenter::class.java
    ) {

        override fun bind(target: CameraPermissionsFragment, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter only ever returns a
            // CameraPermissionsPresenter.
            target.presenter = presenter as CameraPermissionsPresenter
        }

        override fun providePresenter(delegateTo: CameraPermissionsFragment): MvpPresenter<*> {
            return delegateTo.providePresenter()
        }
    }

}
