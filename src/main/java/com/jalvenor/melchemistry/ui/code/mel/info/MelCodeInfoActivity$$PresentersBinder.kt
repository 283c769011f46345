/*
 * Gives Moxy the single presenter field of MelCodeInfoActivity. The presenter is created through
 * the activity's providePresenter and then assigned to its presenter property.
 */
package com.jalvenor.melchemistry.ui.code.mel.info

import moxy.MvpPresenter
import moxy.presenter.PresenterField

open class `MelCodeInfoActivity$$PresentersBinder` : moxy.PresenterBinder<MelCodeInfoActivity>() {
    override fun getPresenterFields(): List<PresenterField<in MelCodeInfoActivity>> {
        val presenterBinders: MutableList<PresenterField<in MelCodeInfoActivity>> =
            ArrayList<PresenterField<in MelCodeInfoActivity>>(1)
        presenterBinders.add(PresenterBinder())
        return presenterBinders
    }

    inner class PresenterBinder :
        PresenterField<MelCodeInfoActivity>("presenter", null, MelCodeInfoPresenter::class.java) {
        public override fun bind(
            target: MelCodeInfoActivity,
            presenter: MvpPresenter<*>
        ) {
            // The cast holds because providePresenter builds a MelCodeInfoPresenter; this
            // assignment is what fills the lateinit field.
            target.presenter = presenter as MelCodeInfoPresenter
        }

        public override fun providePresenter(delegated: MelCodeInfoActivity): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }
}
