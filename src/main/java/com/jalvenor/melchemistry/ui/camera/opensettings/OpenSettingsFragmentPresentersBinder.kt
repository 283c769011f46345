/*
 * Lets Moxy fill the fragment's single presenter field. It lists one field named presenter of type
 * OpenSettingsPresenter, creates the presenter through the fragment's providePresenter, and
 * assigns the instance back to the fragment.
 */
package com.jalvenor.melchemistry.ui.camera.opensettings

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `OpenSettingsFragment$$PresentersBinder`: moxy.PresenterBinder<OpenSettingsFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in OpenSettingsFragment>> {
        val fields = ArrayList<PresenterField<in OpenSettingsFragment>>(1)
        fields.add(PresenterBinder())
        return fields
    }
    inner class PresenterBinder: PresenterField<OpenSettingsFragment>("presenter", null, OpenSettingsPresenter::class.java) {
        override fun bind(target: OpenSettingsFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as OpenSettingsPresenter
        }
        override fun providePresenter(delegateTarget: OpenSettingsFragment): MvpPresenter<*> {
            return delegateTarget.providePresenter()
        }
    }
}
