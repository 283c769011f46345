/*
 * Binds TermsFragment's presenter for Moxy: one field entry gets the presenter from the fragment's
 * providePresenter and assigns it back to the fragment's presenter property.
 */
package com.jalvenor.melchemistry.ui.terms

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `TermsFragment$$PresentersBinder` : PresenterBinder<TermsFragment>() {

    override fun getPresenterFields(): List<PresenterField<in TermsFragment>> = arrayListOf(PresenterBinder())

    inner class PresenterBinder : PresenterField<TermsFragment>("presenter", null, TermsPresenter::class.java) {

        override fun bind(member: TermsFragment, presenter: MvpPresenter<*>?) {
            member.presenter = presenter as TermsPresenter
        }

        override fun providePresenter(member: TermsFragment): MvpPresenter<*>? = member.providePresenter()

    }

}
