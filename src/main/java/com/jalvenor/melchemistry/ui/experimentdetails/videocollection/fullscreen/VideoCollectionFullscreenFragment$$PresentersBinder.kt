/*
 * Connects the fragment's presenter field to Moxy. It declares one field named "presenter" with a
 * null tag and creates the presenter through the fragment's providePresenter. It then assigns the
 * created or retained instance back by casting it to VideoCollectionFullscreenPresenter.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.videocollection.fullscreen

import moxy.MvpPresenter
import moxy.presenter.PresenterField

open class `VideoCollectionFullscreenFragment$$PresentersBinder` : moxy.PresenterBinder<VideoCollectionFullscreenFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in VideoCollectionFullscreenFragment>> {
        return mutableListOf(PresenterBinder())
    }

    inner class PresenterBinder : PresenterField<VideoCollectionFullscreenFragment>(
            "presenter",
            null,
            VideoCollectionFullscreenPresenter::class.java) {
        override fun bind(fragment: VideoCollectionFullscreenFragment, presenter: MvpPresenter<*>) {
            // The cast fails if the presenter supplied for this field is of any other type.
            fragment.presenter = presenter as VideoCollectionFullscreenPresenter
        }

        override fun providePresenter(fragment: VideoCollectionFullscreenFragment): MvpPresenter<*> {
            return fragment.providePresenter()
        }
    }
}
