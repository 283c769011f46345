/*
 * Declares the contract for the step shown before taking a photo. Its view adds nothing to the
 * base action step view. Its presenter adds a take-photo tap and builds on the base action step
 * presenter with resources, analytics, video, clock, the assistant and the step. newFragment packs
 * the assistant and the step as fragment arguments.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.takephoto.pre

import android.content.res.Resources
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.ui.assistant.steps.base.BaseActionStep
import com.jalvenor.melchemistry.ui.assistant.steps.base.BaseActionStepPresenter
import com.jalvenor.melchemistry.ui.base.mvp.Mvp

object PreTakePhotoStep {

    interface View : BaseActionStep.View

    interface ViewPresenter : BaseActionStep.ViewPresenter<View> {
        fun takePhotoTapped()
    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager,
        video: VideoManager,
        clock: ClockManager,
        assistant: Assistant,
        step: AssistantActionStep
    ) : BaseActionStepPresenter<View, Mvp.NoRouter>(resources, analytics, video, clock, assistant, step), ViewPresenter

    fun newFragment(assistant: Assistant, step: AssistantActionStep): Fragment {
        return PreTakePhotoStepFragment().apply {
            // The two keys are plain strings, so whatever reads these arguments must use exactly
            // the same ones.
            arguments = Bundle().apply {
                putParcelable("com.jalvenor.ASSISTANT", assistant)
                putParcelable("com.jalvenor.ASSISTANT_STEP", step)
            }
        }
    }
}
