/*
 * Binds ExperimentDetailsFragment's two Moxy presenters by hand. It lists one PresenterField per
 * tag, "main" and "vr". Each field creates its presenter through the fragment's provider method
 * and writes it into the matching lateinit field. The tags must match the fragment's
 * @InjectPresenter tags.
 */
package com.jalvenor.melchemistry.ui.experimentdetails

import moxy.MvpPresenter
import moxy.presenter.PresenterField

// Moxy finds this binder by its class name
public class `ExperimentDetailsFragment$$PresentersBinder` : moxy.PresenterBinder<ExperimentDetailsFragment>() {
    /**
     * A presenter not listed here would leave its lateinit field in the fragment unassigned.
     */
    override fun getPresenterFields(): MutableList<PresenterField<in ExperimentDetailsFragment>> = mutableListOf(
        PresenterBinder(), VrPresenterBinder())

    public inner class PresenterBinder : PresenterField<ExperimentDetailsFragment>(
        "main",
        null,
        ExperimentDetailsPresenter::class.java) {
        override fun bind(target: ExperimentDetailsFragment, presenter: MvpPresenter<*>) {
            // The cast relies on Moxy passing an instance of the class given to this field's
            // constructor.
            target.presenter = presenter as ExperimentDetailsPresenter
        }

        override fun providePresenter(delegateTarget: ExperimentDetailsFragment): MvpPresenter<*> =
            delegateTarget.providePresenter()
    }

    public inner class VrPresenterBinder : PresenterField<ExperimentDetailsFragment>(
        "vr",
        null,
        ExperimentDetailsVrPresenter::class.java) {
        override fun bind(target: ExperimentDetailsFragment, presenter: MvpPresenter<*>) {
            target.vrPresenter = presenter as ExperimentDetailsVrPresenter
        }

        /**
         * Delegates creation to the fragment, which builds the VR presenter from the same
         * experiment argument as the main one.
         */
        override fun providePresenter(delegateTarget: ExperimentDetailsFragment): MvpPresenter<*> =
            delegateTarget.provideVrPresenter()
    }
}
