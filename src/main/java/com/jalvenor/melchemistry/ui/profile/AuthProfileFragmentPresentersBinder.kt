/*
 * Lets Moxy fill both presenter fields of AuthProfileFragment. Each PresenterField pairs a tag
 * with a presenter class. providePresenter calls the fragment's matching factory method, and bind
 * casts the result and stores it in that fragment's lateinit field.
 */
package com.jalvenor.melchemistry.ui.profile

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `AuthProfileFragment$$PresentersBinder` : moxy.PresenterBinder<AuthProfileFragment>() {

    /**
     * Both fields are listed, so both presenters get bound before the fragment uses them.
     */
    override fun getPresenterFields(): List<PresenterField<in AuthProfileFragment>> = listOf(
            PresenterBinder(),
            SupportPresenterBinder()
    )

    inner class PresenterBinder : PresenterField<AuthProfileFragment>(
            "main",
            null,
            AuthProfilePresenter::class.java
    ) {

        override fun bind(target: AuthProfileFragment, presenter: MvpPresenter<*>) {
            // The cast fails if the presenter stored under "main" is not an AuthProfilePresenter.
            target.presenter = presenter as AuthProfilePresenter
        }

        override fun providePresenter(target: AuthProfileFragment): MvpPresenter<*> =
                target.providePresenter()

    }

    inner class SupportPresenterBinder : PresenterField<AuthProfileFragment>(
            "support",
            null,
            AuthProfileSupportPresenter::class.java
    ) {
        override fun bind(fragment: AuthProfileFragment, presenter: MvpPresenter<*>) {
            // Same casting rule for the "support" tag and AuthProfileSupportPresenter.
            fragment.supportPresenter = presenter as AuthProfileSupportPresenter
        }

        override fun providePresenter(fragment: AuthProfileFragment): MvpPresenter<*> =
                fragment.provideSupportPresenter()
    }

}
