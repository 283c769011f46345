/*
 * Connects the fragment's presenter field to Moxy. Moxy calls providePresenter to build the
 * instance, then calls bind to store it on the fragment.
 */
package com.jalvenor.melchemistry.ui.assistant.exposure.save

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `LongExposureSaveFragment$$PresentersBinder` :
    moxy.PresenterBinder<LongExposureSaveFragment>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in LongExposureSaveFragment>>(
        PresenterBinder()
    )

    inner class PresenterBinder : PresenterField<LongExposureSaveFragment>(
        "presenter",
        null,
        LongExposureSavePresenter::class.java
    ) {

        override fun bind(
            target: LongExposureSaveFragment,
            presenter: MvpPresenter<*>
        ) {
            // The cast holds because the instance comes from the fragment's providePresenter,
            // which builds a LongExposureSavePresenter.
            target.presenter = presenter as LongExposureSavePresenter
        }

        override fun providePresenter(target: LongExposureSaveFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
