/*
 * Tells Moxy how to create and attach the fragment's presenter. There is one field entry, named
 * injectedPresenter and typed PrepareStepPresenter. Its providePresenter delegates to the
 * fragment's @ProvidePresenter method, and its bind writes the result back into that lateinit
 * field.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.prepare

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

// Moxy resolves the presenters binder by this class name
class `PrepareStepFragment$$PresentersBinder` : PresenterBinder<PrepareStepFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in PrepareStepFragment>> {
        return mutableListOf(InjectedPresenterBinder())
    }

    inner class InjectedPresenterBinder : PresenterField<PrepareStepFragment>(
        "injectedPresenter",
        null,
        PrepareStepPresenter::class.java
    ) {
        override fun bind(target: PrepareStepFragment?, presenter: MvpPresenter<*>?) {
            // Sets the field that getPresenter and showItems read, so this must run before either
            // is used.
            target?.injectedPresenter = presenter as PrepareStepPresenter
        }

        override fun providePresenter(delegated: PrepareStepFragment?): MvpPresenter<*> {
            return delegated?.providePresenter()!!
        }
    }
}
