/*
 * Connects the fragment's two presenter fields to Moxy. Each inner field carries a tag and a
 * presenter class, asks the fragment to create the presenter, and writes the instance into the
 * fragment's lateinit property. The tags match the @InjectPresenter tags on the fragment.
 */
package com.jalvenor.melchemistry.ui.reagentdetails

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ReagentDetailsFragment$$PresentersBinder` : moxy.PresenterBinder<ReagentDetailsFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ReagentDetailsFragment>> {
        // The main field is added first, followed by the vr field.
        return mutableListOf<PresenterField<in ReagentDetailsFragment>>()
                .apply { add(PresenterBinder()) }
                .apply { add(VrPresenterBinder()) }
    }

    inner class PresenterBinder : PresenterField<ReagentDetailsFragment>("main", null, ReagentDetailsPresenter::class.java) {

        override fun bind(target: ReagentDetailsFragment, presenter: MvpPresenter<*>) {
            // The cast matches the presenter class given to PresenterField for this tag.
            target.presenter = presenter as ReagentDetailsPresenter
        }

        override fun providePresenter(delegateTarget: ReagentDetailsFragment): MvpPresenter<*> {
            // Delegates creation to the fragment's @ProvidePresenter method for the "main" tag.
            return delegateTarget.providePresenter()
        }
    }

    inner class VrPresenterBinder : PresenterField<ReagentDetailsFragment>("vr", null, ReagentDetailsVrPresenter::class.java) {

        override fun bind(target: ReagentDetailsFragment, presenter: MvpPresenter<*>) {
            target.vrPresenter = presenter as ReagentDetailsVrPresenter
        }

        override fun providePresenter(delegateTarget: ReagentDetailsFragment): MvpPresenter<*> {
            // Delegates creation to the fragment's provider for the "vr" tag, which needs the vr
            // app, china and auth from core.
            return delegateTarget.provideVrPresenter()
        }
    }
}
