/*
 * Connects SorryFragment to Moxy through a single presenter field named presenter. Its instance
 * comes from the fragment's providePresenter and is then written into the fragment's lateinit
 * presenter property, which must happen before the fragment uses it.
 */
package com.jalvenor.melchemistry.ui.assistant.sorry

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `SorryFragment$$PresentersBinder` : moxy.PresenterBinder<SorryFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in SorryFragment>> {
        val fields = ArrayList<PresenterField<in SorryFragment>>(1)
        fields.add(PresenterBinder())
        return fields
    }

    inner class PresenterBinder :
        PresenterField<SorryFragment>("presenter", null, SorryPresenter::class.java) {
        override fun providePresenter(delegate: SorryFragment): MvpPresenter<*> = delegate.providePresenter()
        override fun bind(delegate: SorryFragment, presenter: MvpPresenter<*>): Unit {
            delegate.presenter = presenter as SorryPresenter
        }
    }
}
