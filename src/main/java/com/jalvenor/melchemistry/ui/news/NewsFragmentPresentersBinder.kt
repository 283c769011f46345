/*
 * Binds NewsFragment's presenter to Moxy with one field descriptor. Its providePresenter calls
 * NewsFragment.providePresenter to create the instance, and bind stores the resulting
 * NewsPresenter in the fragment's presenter property.
 */
package com.jalvenor.melchemistry.ui.news

import moxy.MvpPresenter
import moxy.presenter.PresenterField

// GENERATED

//noinspection SuspiciousClassName
class `NewsFragment$$PresentersBinder` : moxy.PresenterBinder<NewsFragment>() {

    override fun getPresenterFields(): List<PresenterField<in NewsFragment>> = arrayListOf<PresenterField<in NewsFragment>>(
        PresenterBinder()
    )

    inner class PresenterBinder : PresenterField<NewsFragment>(
        "presenter",
        null,
        NewsPresenter::class.java
    ) {
        public override fun bind(fragment: NewsFragment, presenter: MvpPresenter<*>) {
            // Fails with ClassCastException if Moxy passes a presenter of another type.
            fragment.presenter = presenter as NewsPresenter
        }

        public override fun providePresenter(fragment: NewsFragment): MvpPresenter<*> =

            fragment.providePresenter()
    }

}
