/*
 * Carries out assistant navigation by moving the StepDelegate's current step, and opens the rate,
 * sorry and code-scanner screens. Where work depends on the new step, the router registers a
 * callback with the delegate first and then changes the step, so the callback runs once the change
 * lands.
 */
package com.jalvenor.melchemistry.ui.assistant

import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.assistant.rate.Rate
import com.jalvenor.melchemistry.ui.assistant.sorry.Sorry
import com.jalvenor.melchemistry.ui.assistant.steps.BaseStep
import com.jalvenor.melchemistry.ui.assistant.steps.takephoto.TakePhotoStep
import com.jalvenor.melchemistry.ui.base.activity.BaseActivity
import com.jalvenor.melchemistry.ui.base.mvp.ActivityRouter
import com.jalvenor.melchemistry.ui.code.CodeRouter

class AssistantRouter(activity: BaseActivity, private val steps: StepDelegate, private val codeRouter: CodeRouter)
    : ActivityRouter(activity), AssistantModule.Router {

    /**
     * Setting currentStep moves the assistant to that step; each post method queues an action to
     * run on the next step change, fragment change or fragment readiness.
     */
    interface StepDelegate {

        var currentStep: Int

        val currentStepFragment: BaseStep.Fragment<*>

        fun postOnStepChanged(action: () -> Unit)

        fun postOnFragmentChanged(action: () -> Unit)

        fun postOnFragmentReady(action: () -> Unit)
    }

    override fun showSurveyStep(step: Int) {
        steps.currentStep = step
    }

    override fun showTakePhotoStep() {
        showNextStep()
    }

    override fun showTakePhotoStepAndPicker() {
        // Posted before showNextStep so it is registered when the step changes; the safe cast
        // skips the picker if the new fragment does not provide photo input.
        steps.postOnStepChanged { (steps.currentStepFragment as? TakePhotoStep.InputProvider)?.provideInput()?.needToShowTakePhoto(null, null) }
        showNextStep()
    }

    override fun showStepAndPhoto(step: Int, photo: AssistantPhoto, share: Boolean) {
        // Waits for the fragment rather than the step to change, so the cast sees the fragment of
        // the target step. When the pager is already on that step no page change comes, so it
        // waits only for that step's fragment.
        val show: () -> Unit = { (steps.currentStepFragment as? TakePhotoStep.InputProvider)?.provideInput()?.needToShowTakePhoto(photo, share) }
        if (steps.currentStep == step) steps.postOnFragmentReady(show) else steps.postOnFragmentChanged(show)
        showStep(step)
    }

    override fun showStep(step: Int) {
        steps.currentStep = step
    }

    override fun showNextStep() {
        steps.currentStep += 1
    }

    override fun showPreviousStep() {
        steps.currentStep -= 1
    }

    override fun showFinalStepAndSorry(experiment: Experiment) {
        // Queued before the move so the sorry screen starts only after the step change to the
        // final step.
        steps.postOnStepChanged { showSorryPanel(experiment) }
        showNextStep()
    }

    override fun showFinalStepAndRate(experiment: Experiment) {
        steps.postOnStepChanged { showRatePanel(experiment) }
        showNextStep()
    }

    fun showSorryPanel(experiment: Experiment) {
        startActivity(Sorry.newIntent(activity))
    }

    fun showRatePanel(experiment: Experiment) {
        startActivity(Rate.newIntent(activity, experiment))
    }

    override fun openCodeScanner() {
        codeRouter.showCodeScanner(true)
    }

    override fun finish() {
        // Uses finishAfterTransition so any activity exit transition plays before the activity
        // closes.
        activity.finishAfterTransition()
    }
}
