/*
 * Drives a VR lesson step. On first attach it shows the assistant title with the step's lesson,
 * then shows an open button if the VR app is installed or an install button if it is not.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.lesson

import android.content.res.Resources

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantVrLessonStep
import com.jalvenor.melchemistry.data.vr.VrAppManager

import moxy.InjectViewState

@InjectViewState
class VrLessonStepPresenter(
    resources: Resources, analytics: AnalyticManager,
    val vrApp: VrAppManager,
    assistant: Assistant, step: AssistantVrLessonStep,
): VrLessonStep.Presenter(resources, analytics, assistant, step) {

    /**
     * Runs once per presenter, so the button choice reflects vrApp.isInstalled at that moment;
     * this method does not re-check it later.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        view.showLesson(assistant.title, step.lesson)
        if (vrApp.isInstalled) {
            view.showOpenButton()
        } else {
            view.showInstallButton()
        }
    }
}
