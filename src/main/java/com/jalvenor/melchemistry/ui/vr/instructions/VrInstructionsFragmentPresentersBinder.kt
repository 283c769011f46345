/*
 * Connects the fragment's presenter field to the presenter framework. The binder reports a single
 * presenter field, asks the fragment's providePresenter for an instance when one is needed, and
 * assigns the result to the fragment's presenter property.
 */
package com.jalvenor.melchemistry.ui.vr.instructions

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `VrInstructionsFragment$$PresentersBinder` : moxy.PresenterBinder<VrInstructionsFragment>() {
    public override fun getPresenterFields(): List<PresenterField<in VrInstructionsFragment>> {
        val presenters: MutableList<PresenterField<in VrInstructionsFragment>> = ArrayList(1)

        presenters.add(PresenterBinder())

        return presenters
    }

    inner class PresenterBinder :
        PresenterField<VrInstructionsFragment>("presenter", null, VrInstructionsPresenter::class.java) {
        override fun bind(target: VrInstructionsFragment, presenter: MvpPresenter<*>) {
            // The cast matches the VrInstructionsPresenter class that this field was declared
            // with.
            target.presenter = presenter as VrInstructionsPresenter
        }

        override fun providePresenter(target: VrInstructionsFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
