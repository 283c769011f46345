/*
 * Lets Moxy inject the fragment's presenter. The single field, tagged "presenter", creates its
 * instance through the fragment's providePresenter and assigns it back to the lateinit property.
 */
package com.jalvenor.melchemistry.ui.code.unlocked

import moxy.MvpPresenter
import moxy.presenter.PresenterField

// Named the way Moxy expects to find the presenters binder of CodeUnlockedFragment.
class `CodeUnlockedFragment$$PresentersBinder` : moxy.PresenterBinder<CodeUnlockedFragment>() {

    inner class PresenterBinder : PresenterField<CodeUnlockedFragment>(
        "presenter",
        null,
        CodeUnlockedPresenter::class.java
    ) {

        override fun bind(fragment: CodeUnlockedFragment, presenter: MvpPresenter<*>) {
            // The cast holds because the field declares CodeUnlockedPresenter as its presenter
            // class.
            fragment.presenter = presenter as CodeUnlockedPresenter
        }

        override fun providePresenter(fragment: CodeUnlockedFragment): MvpPresenter<*> {
            return fragment.providePresenter()
        }
    }

    public override fun getPresenterFields(): MutableList<PresenterField<in CodeUnlockedFragment>> {
        val presenters = ArrayList<PresenterField<in CodeUnlockedFragment>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
