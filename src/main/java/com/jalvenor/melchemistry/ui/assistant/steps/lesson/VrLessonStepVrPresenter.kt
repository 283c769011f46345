/*
 * Adapts the shared VrPresenter to an assistant lesson step. It builds the lesson URL from the
 * step. Its open, install and mode-choice actions each first send an analytics event tagged with
 * the lesson link, experiment id and subscription product, then hand off to the base behaviour.
 * The event is sent before the super call, so it is logged whatever the base action then does.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.lesson

import android.content.res.Resources

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.china.ChinaManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantVrLessonStep
import com.jalvenor.melchemistry.data.vr.VrAppManager
import com.jalvenor.melchemistry.data.vr.VrType
import com.jalvenor.melchemistry.ui.vr.Vr
import com.jalvenor.melchemistry.ui.vr.VrPresenter

class VrLessonStepVrPresenter(
    resources: Resources, analytics: AnalyticManager,
    vrApp: VrAppManager, china: ChinaManager, auth: AuthManager,
    val assistant: Assistant,
    val step: AssistantVrLessonStep,
): VrPresenter(resources, analytics, vrApp, china, auth), VrLessonStep.VrViewPresenter {

    override fun provideOptions(): Vr.Options {
        return Vr.Options(false)
    }

    /**
     * Resolves the step's lesson to a URL through vrApp.getLessonUrl and opens it without passing
     * an explicit VrType.
     */
    override fun vrLessonClicked() {
        openVrUrl(vrApp.getLessonUrl(step.lesson))
    }

    override fun openVrUrl(url: String, type: VrType) {
        analytics.event("assistantVRLessonTapped")
            .putString("lessonId", step.lesson.link)
            .putString("experimentId", assistant.experimentId)
            .putString("subscriptionProduct", assistant.productId)
            .send()

        super.openVrUrl(url, type)
    }

    override fun openInstallVr() {
        analytics.event("assistantVRLessonInstallTapped")
            .putString("lessonId", step.lesson.link)
            .putString("experimentId", assistant.experimentId)
            .putString("subscriptionProduct", assistant.productId)
            .send()

        super.openInstallVr()
    }

    /**
     * Adds the chosen mode, via type.id, to the same lesson fields before the base class handles
     * the selection.
     */
    override fun vrTypeSelected(type: VrType) {
        analytics.event("assistantVRLessonModeChosen")
            .putString("lessonId", step.lesson.link)
            .putString("experimentId", assistant.experimentId)
            .putString("subscriptionProduct", assistant.productId)
            .putString("mode", type.id)
            .send()

        super.vrTypeSelected(type)
    }
}
