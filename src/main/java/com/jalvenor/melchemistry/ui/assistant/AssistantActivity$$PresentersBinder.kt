/*
 * Tells the Moxy presenter machinery how to supply and attach AssistantActivity's presenter. The
 * activity has one presenter field, injectedPresenter, of type AssistantPresenter. Its instance is
 * created by the activity's providePresenter and written back into that field.
 */
package com.jalvenor.melchemistry.ui.assistant

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `AssistantActivity$$PresentersBinder` : PresenterBinder<AssistantActivity>() {

    override fun getPresenterFields() = listOf<PresenterField<in AssistantActivity>>(
        InjectedPresenterBinder()
    )

    inner class InjectedPresenterBinder : PresenterField<AssistantActivity>(
        "injectedPresenter",
        null,
        AssistantPresenter::class.java
    ) {
        override fun bind(view: AssistantActivity, presenter: MvpPresenter<*>?) {
            // This cast is unchecked and throws if the presenter is not an AssistantPresenter; a
            // null presenter also fails, because the target type is non-null.
            view.injectedPresenter = presenter as AssistantPresenter
        }

        override fun providePresenter(view: AssistantActivity): MvpPresenter<*> {
            return view.providePresenter()
        }
    }
}
