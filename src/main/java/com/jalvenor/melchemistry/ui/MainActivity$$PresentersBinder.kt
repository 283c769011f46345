/*
 * Follows the shape Moxy expects for MainActivity's presenter binder. getPresenterFields lists a
 * single PresenterField for MainPresenter, and Moxy uses it to create the presenter and store it
 * in the activity.
 */
package com.jalvenor.melchemistry.ui

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Binds the annotated presenter field: Moxy obtains the presenter through providePresenter and
 * assigns it here.
 */
class `MainActivity$$PresentersBinder` : moxy.PresenterBinder<MainActivity>() {

    inner class PresenterBinder : PresenterField<MainActivity>(
        "presenter",
        null,
        MainPresenter::class.java
    ) {
        override fun bind(target: MainActivity, presenter: MvpPresenter<*>) {
            // The cast holds because this field declares MainPresenter::class.java as its
            // presenter type.
            target.presenter = presenter as MainPresenter
        }

        override fun providePresenter(delegateTarget: MainActivity): MvpPresenter<*> {
            return delegateTarget.providePresenter()
        }
    }

    /**
     * Returns a new list with a new field object on each call.
     */
    override fun getPresenterFields(): List<PresenterField<in MainActivity>> {
        return mutableListOf(PresenterBinder())
    }
}
