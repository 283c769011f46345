/*
 * Declares the contracts for the assistant's take-photo step, with a nested interface for each
 * side: Input, Router, View and the two presenter roles. The abstract Presenter implements Input,
 * ViewPresenter and RouterPresenter, so one object takes calls from the input side, the view and
 * the router, and answers through View and Router. newFragment builds the step's fragment and
 * hands it the assistant and step through its arguments.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.takephoto

import android.content.res.Resources
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.photo.upload.PhotoUpload
import com.jalvenor.melchemistry.ui.assistant.steps.BaseStep
import com.jalvenor.melchemistry.ui.base.mvp.Mvp

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategyType

object TakePhotoStep {
    /**
     * Which button the step shows; updateButton takes Button? so the view must also handle null.
     */
    enum class Button {
        TakePhoto,
        RetakePhoto
    }

    interface Input : Mvp.Input {
        /**
         * share defaults to null so callers can omit it; Router.openTakePhoto takes the same
         * nullable share.
         */
        fun needToShowTakePhoto(photo: AssistantPhoto?, share: Boolean? = null)
    }

    interface InputProvider : Mvp.InputProvider<Input>

    interface Router : Mvp.Router {
        fun openTakePhoto(experiment: Experiment, stepId: Int, photo: AssistantPhoto?, share: Boolean?)
        fun openCongratulations(experimentTitle: String)
    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface View : Mvp.View {
        /**
         * In Moxy, AddToEndSingleStrategy keeps only the latest call of this command in the replay
         * queue, so a recreated view gets just the current photo.
         */
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showPhoto(url: String, forceReload: Boolean)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateStatus(status: PhotoUpload.Status?, onDarkBackground: Boolean)

        /**
         * Replacement here goes by the "texts" tag rather than by method, so a newer command
         * carrying that tag drops the older one.
         */
        @StateStrategyType(tag = "texts", value = AddToEndSingleTagStrategy::class)
        fun showPhotoPlaceholder(url: String)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateButton(button: Button?)
    }

    interface ViewPresenter : Mvp.ViewPresenter<View>, BaseStep.ViewPresenter {
        fun photoTapped()
        fun buttonTapped()
    }

    interface RouterPresenter : Mvp.RouterPresenter {
        fun photoTaked(photo: AssistantPhoto)
    }

    /**
     * Abstract: the interfaces only declare the behaviour, and a subclass supplies it; the
     * constructor passes all four arguments straight to BaseStep.Presenter.
     */
    abstract class Presenter(
        resources: Resources, analytics: AnalyticManager,
        assistant: Assistant, step: AssistantActionStep
    ) : BaseStep.Presenter<View, Router, AssistantActionStep>(
        resources, analytics, assistant, step
    ), Input, ViewPresenter, RouterPresenter

    /**
     * Both objects go in as Parcelables under fixed keys, and the fragment has to read them back
     * with the same key strings.
     */
    fun newFragment(assistant: Assistant, step: AssistantActionStep): Fragment {
        val fragment = TakePhotoStepFragment()
        val arguments = Bundle()
        arguments.putParcelable("com.jalvenor.ASSISTANT", assistant)
        arguments.putParcelable("com.jalvenor.ASSISTANT_STEP", step)
        fragment.arguments = arguments
        return fragment
    }
}
