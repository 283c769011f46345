/*
 * Tells Moxy which field of ExposureStepFragment holds its presenter. The single
 * InjectedPresenterBinder builds the presenter through the fragment's providePresenter and writes
 * it back into injectedPresenter.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.exposure

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `ExposureStepFragment$$PresentersBinder`: PresenterBinder<ExposureStepFragment>() {

    override fun getPresenterFields(): List<PresenterField<in ExposureStepFragment>> {

        val list = ArrayList<PresenterField<in ExposureStepFragment>>(1)
        list.add(InjectedPresenterBinder())

        return list
    }

    inner class InjectedPresenterBinder:
        PresenterField<ExposureStepFragment>("injectedPresenter", null, ExposureStepPresenter::class.java) {

        override fun bind(target: ExposureStepFragment, presenter: MvpPresenter<*>) {
            // The cast holds because Moxy passes in the presenter returned by providePresenter
            // below.
            target.injectedPresenter = presenter as ExposureStepPresenter
        }

        override fun providePresenter(target: ExposureStepFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
