/*
 * Connects Moxy to the fragment's injectedPresenter field. It reports one presenter field, creates
 * that presenter by calling the fragment's providePresenter, and stores it back into the field
 * through bind.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.takephoto

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `TakePhotoStepFragment$$PresentersBinder` :
        PresenterBinder<TakePhotoStepFragment>() {

    override fun getPresenterFields(): List<PresenterField<in TakePhotoStepFragment>> {
        // The list is sized for exactly one entry, because the fragment declares a single injected
        // presenter.
        val binders: MutableList<PresenterField<in TakePhotoStepFragment>> = ArrayList(1)
        binders.add(InjectedPresenterBinder())
        return binders
    }

    inner class InjectedPresenterBinder : PresenterField<TakePhotoStepFragment>(
            "injectedPresenter",
            null,
            TakePhotoStepPresenter::class.java
    ) {
        public override fun bind(target: TakePhotoStepFragment,
                                 presenter: MvpPresenter<*>) {
            // The unchecked cast throws if the presenter handed in is not a
            // TakePhotoStepPresenter.
            target.injectedPresenter = presenter as TakePhotoStepPresenter
        }

        public override fun providePresenter(target: TakePhotoStepFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
