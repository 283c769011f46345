/*
 * Moxy presenter binder for SurveyStepFragment. It declares one presenter field,
 * injectedPresenter, of type SurveyStepPresenter. Creation is delegated to the fragment's
 * providePresenter, and the resulting instance is written back into that field.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.survey

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `SurveyStepFragment$$PresentersBinder` : PresenterBinder<SurveyStepFragment>() {

    override fun getPresenterFields() = listOf<PresenterField<in SurveyStepFragment>>(
            InjectedPresenterBinder()
    )

    inner class InjectedPresenterBinder : PresenterField<SurveyStepFragment>(
        "injectedPresenter",
        null,
        SurveyStepPresenter::class.java
    ) {

        override fun bind(surveyStepFragment: SurveyStepFragment, mvpPresenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if Moxy hands over a presenter of any other
            // class.
            surveyStepFragment.injectedPresenter = mvpPresenter as SurveyStepPresenter
        }

        override fun providePresenter(surveyStepFragment: SurveyStepFragment) = surveyStepFragment.providePresenter()
    }

}
