/*
 * Lets Moxy fill InstallSciencePresenter into the fragment's presenter field: one PresenterField,
 * tagged "presenter" with a null presenter id, creates the presenter through the fragment's
 * providePresenter and then binds it back by cast and assignment. getPresenterFields returns that
 * single field as the list Moxy walks.
 */
package com.jalvenor.melchemistry.ui.science.install

import moxy.MvpPresenter
import moxy.presenter.PresenterField

@Suppress("RemoveExplicitSuperQualifier", "UNCHECKED_CAST", "USELESS_CAST", "ObjectLiteralToLambda")
class `InstallScienceFragment$$PresentersBinder` : moxy.PresenterBinder<InstallScienceFragment>() {
  
        inner class PresenterBinder: PresenterField<InstallScienceFragment>(
                "presenter",
        null,
        InstallSciencePresenter::class.java
        ) {

        override fun bind(target: InstallScienceFragment, presenter: MvpPresenter<*>) {
            target.presenter = (presenter as com.jalvenor.melchemistry.ui.science.install.InstallSciencePresenter)
        }

        override fun providePresenter(target: InstallScienceFragment): MvpPresenter<*> = 
            target.providePresenter()
    }

    override fun getPresenterFields(): MutableList<PresenterField<in InstallScienceFragment>> = mutableListOf(
                            PresenterBinder()
                        )
}
