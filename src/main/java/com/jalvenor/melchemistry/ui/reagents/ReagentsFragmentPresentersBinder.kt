/*
 * Connects the fragment's presenter field for Moxy. getPresenterFields returns a single field
 * binder, whose providePresenter calls the fragment's providePresenter and whose bind casts the
 * result and assigns it to the fragment.
 */
package com.jalvenor.melchemistry.ui.reagents

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ReagentsFragment$$PresentersBinder` : moxy.PresenterBinder<ReagentsFragment>() {

    public override fun getPresenterFields(): MutableList<PresenterField<in ReagentsFragment>> {
        val presenters = ArrayList<PresenterField<in ReagentsFragment>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<ReagentsFragment>(
        "presenter",
        null,
        ReagentsPresenter::class.java
    ) {

        override fun bind(target: ReagentsFragment, presenter: MvpPresenter<*>) {
            // The cast throws if a presenter of another type is passed in.
            target.presenter = presenter as ReagentsPresenter
        }

        override fun providePresenter(target: ReagentsFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
