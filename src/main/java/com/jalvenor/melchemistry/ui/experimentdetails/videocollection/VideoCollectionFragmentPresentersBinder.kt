/*
 * Wires the fragment's presenter field into Moxy with a single PresenterField named "presenter".
 * That field creates the presenter through the fragment's providePresenter and binds the result
 * back into the field.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.videocollection

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `VideoCollectionFragment$$PresentersBinder` : moxy.PresenterBinder<VideoCollectionFragment>() {
    class PresenterBinder : PresenterField<VideoCollectionFragment>(
        "presenter",
        null,
        VideoCollectionPresenter::class.java
    ) {
        override fun bind(target: VideoCollectionFragment, presenter: MvpPresenter<*>?) {
            // A presenter of any other type fails here with a ClassCastException.
            target.presenter = presenter as VideoCollectionPresenter
        }

        override fun providePresenter(delegateObject: VideoCollectionFragment): MvpPresenter<*> {
            return delegateObject.providePresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<in VideoCollectionFragment>> {
        return listOf(
            PresenterBinder()
        )
    }
}
