/*
 * Links the Moxy presenter to ExperimentsFragment. getPresenterFields returns a single field. Its
 * providePresenter asks the fragment to build the presenter, and its bind stores that presenter in
 * the fragment's presenter property.
 */
package com.jalvenor.melchemistry.ui.experiments

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ExperimentsFragment$$PresentersBinder` : moxy.PresenterBinder<ExperimentsFragment>() {
    inner class PresenterBinder :
        PresenterField<ExperimentsFragment>("presenter", null, ExperimentsPresenter::class.java) {

        override fun bind(target: ExperimentsFragment?, presenter: MvpPresenter<*>?) {
            // Throws if the target is null or the presenter is another type.
            target!!.presenter = presenter as ExperimentsPresenter
        }

        override fun providePresenter(delegateTarget: ExperimentsFragment): MvpPresenter<*> {
            return delegateTarget.providePresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in ExperimentsFragment>> {
        val presenters = ArrayList<PresenterField<in ExperimentsFragment>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
