/*
 * Connects the fragment's presenter field to Moxy. Moxy gets the field list from
 * getPresenterFields, creates the presenter through the fragment's providePresenter, and then
 * assigns it back to the fragment through bind.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.selectvariant

import moxy.MvpPresenter
import moxy.presenter.PresenterField

// Moxy finds this binder by its class name
class `ExperimentDetailSelectVariantFragment$$PresentersBinder` :
    moxy.PresenterBinder<ExperimentDetailSelectVariantFragment>() {

    inner class PresenterBinder :
        PresenterField<ExperimentDetailSelectVariantFragment>(
                "presenter",
                null,
                ExperimentDetailSelectVariantPresenter::class.java
    ) {
        override fun bind(
            target: ExperimentDetailSelectVariantFragment,
            presenter: MvpPresenter<*>
        ) {
            // The cast only succeeds because the field declares
            // ExperimentDetailSelectVariantPresenter as its presenter class.
            target.presenter = presenter as ExperimentDetailSelectVariantPresenter
        }

        override fun providePresenter(delegateTarget: ExperimentDetailSelectVariantFragment): MvpPresenter<*> {
            return delegateTarget.providePresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<in ExperimentDetailSelectVariantFragment>> {
        return listOf(PresenterBinder())
    }
}
