/*
 * Binds HtmlFragment's one presenter field for Moxy. getPresenterFields returns a single
 * PresenterField. That field's providePresenter builds the presenter through the fragment, and its
 * bind writes the presenter into the fragment's property.
 */
package com.jalvenor.melchemistry.ui.html

import moxy.MvpPresenter
import moxy.presenter.PresenterField

// Moxy resolves this binder by its class name
open class `HtmlFragment$$PresentersBinder` : moxy.PresenterBinder<HtmlFragment>() {

    override fun getPresenterFields(): List<PresenterField<in HtmlFragment>> {
        val presenters = ArrayList<PresenterField<in HtmlFragment>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    open inner class PresenterBinder : PresenterField<HtmlFragment>(
        "presenter",
        null,
        HtmlPresenter::class.java
    ) {

        override fun bind(target: HtmlFragment, presenter: MvpPresenter<*>?) {
            // The cast throws if Moxy hands over anything other than an HtmlPresenter.
            target.presenter = presenter as HtmlPresenter
        }

        override fun providePresenter(target: HtmlFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
