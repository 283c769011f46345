/*
 * Tells Moxy which presenter fields VrLessonStepFragment has, how each presenter is created, and
 * how it is assigned back to the fragment.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.lesson

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `VrLessonStepFragment$$PresentersBinder` :
    PresenterBinder<VrLessonStepFragment>() {

    override fun getPresenterFields():
        MutableList<PresenterField<in VrLessonStepFragment>> {
        // The capacity of 2 matches the two presenter fields. Each entry pairs a tag with a
        // presenter class and the fragment's matching provide method.
        val result = ArrayList<PresenterField<in VrLessonStepFragment>>(2)
        result.add(InjectedPresenterBinder())
        result.add(VrPresenterBinder())
        return result
    }

    inner class InjectedPresenterBinder :
        PresenterField<VrLessonStepFragment>(
            "main",
            null, VrLessonStepPresenter::class.java
        ) {
        override fun bind(
            d: VrLessonStepFragment,
            moxyPresenter: MvpPresenter<*>
        ) {
            // The cast holds because this field is declared with VrLessonStepPresenter::class.java
            // and is created by providePresenter.
            d.injectedPresenter = moxyPresenter as VrLessonStepPresenter
        }

        override fun providePresenter(d: VrLessonStepFragment):
            MvpPresenter<*> = d.providePresenter()
    }

    inner class VrPresenterBinder :
        PresenterField<VrLessonStepFragment>(
            "vr",
            null, VrLessonStepVrPresenter::class.java
        ) {
        override fun bind(
            d: VrLessonStepFragment,
            moxyPresenter: MvpPresenter<*>
        ) {
            // The cast holds because the "vr" field is declared with
            // VrLessonStepVrPresenter::class.java and is created by provideVrPresenter.
            d.vrPresenter = moxyPresenter as VrLessonStepVrPresenter
        }

        override fun providePresenter(d: VrLessonStepFragment):
            MvpPresenter<*> = d.provideVrPresenter()
    }

}
