package com.jalvenor.melchemistry.ui.assistant.exposure

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder that exposes the activity's single presenter field.
 */
class `LongExposureActivity$$PresentersBinder` : moxy.PresenterBinder<LongExposureActivity>() {

    override fun getPresenterFields(): List<PresenterField<in LongExposureActivity>> =
        ArrayList<PresenterField<in LongExposureActivity>>(1).also { it.add(PresenterBinder()) }

    inner class PresenterBinder : PresenterField<LongExposureActivity>(
        "presenter", null, LongExposurePresenter::class.java
    ) {

        override fun bind(target: LongExposureActivity, presenter: MvpPresenter<*>) {
            // Stores the presenter Moxy created or restored in the injected field.
            target.presenter = presenter as LongExposurePresenter
        }

        /**
         * Delegates to the activity so the presenter receives resources and analytics.
         */
        override fun providePresenter(delegateProvider: LongExposureActivity): MvpPresenter<*> =
            delegateProvider.providePresenter()
    }
}
