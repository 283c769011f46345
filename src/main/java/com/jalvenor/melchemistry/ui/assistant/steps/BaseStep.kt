/*
 * Defines the shared contracts for assistant step screens. Each step fragment reports resume and
 * pause to its presenter as visibility changes. The presenter records that visibility and logs an
 * analytics event whenever the step becomes visible. On attach, the presenter takes the parent
 * presenter from any view that provides one, which gives steps access to the shared experiment,
 * photo state, step navigation and timer callbacks.
 */
package com.jalvenor.melchemistry.ui.assistant.steps

import android.content.res.Resources

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantStep
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.assistant.AssistantActivity
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.Mvp

import io.reactivex.Flowable

object BaseStep {
    /**
     * State and callbacks shared by all steps of one assistant, including the experiment, the
     * photo and selfie slots, requests to move to another step, and timer events.
     */
    interface ParentPresenter {
        val experiment: Experiment
        val changed: Flowable<Unit>
        var experimentWorkState: ExperimentWorkState
        var photo: AssistantPhoto?
        var selfie: AssistantPhoto?
        fun needNextStep()
        fun needFinalStepAndSorry()
        fun needFinalStepAndRate()
        fun needTakePhotoStepAndPicker()
        fun needTakePhotoStep()
        fun timerStarted(timerStep: AssistantActionStep)
        fun timerFinished(timerStep: AssistantActionStep, wasDisplayed: Boolean)
        fun timerReseted(timerStep: AssistantActionStep)
        fun startTimerClicked(timerStep: AssistantActionStep)
    }

    /**
     * Lets a step's view hand its presenter the parent presenter during attachView.
     */
    interface ParentPresenterProvider {
        fun provideParentPresenter(): ParentPresenter
    }

    interface ViewPresenter {
        val isVisible: Boolean
        fun visibilityChanged(isVisibleToUser: Boolean)
    }

    abstract class Presenter<TView : Mvp.View, TRouter : Mvp.Router, TStep : AssistantStep>(
        resources: Resources,
        analytics: AnalyticManager,
        assistant: Assistant,
        step: TStep
    ) : Mvp.Presenter<TView, TRouter>(resources, analytics), ViewPresenter {
        /**
         * Assigned only in attachView when the view implements ParentPresenterProvider, so reading
         * it before that, or with any other view, throws.
         */
        lateinit var parent: ParentPresenter

        override fun attachView(view: TView) {
            if (view is ParentPresenterProvider) {
                parent = view.provideParentPresenter()
            }

            // The parent is resolved before the base attach runs, so it is already set by the time
            // the view counts as attached.
            super.attachView(view)
        }

        val isAttached: Boolean
            get() = attachedViews.isNotEmpty()
        override var isVisible: Boolean = false

        /**
         * Only a change to visible sends the event; a missing serverOrderId is sent as an empty
         * string.
         */
        override fun visibilityChanged(isVisibleToUser: Boolean) {
            isVisible = isVisibleToUser
            if (isVisibleToUser) {
                analytics.event("assistantStepAppeared")
                    .putString("experimentId", assistant.experimentId)
                    .putString("type", AssistantStep.typeNameForAnalytics(step.type))
                    .putString("localNumber", step.orderId)
                    .putString("serverNumber", step.serverOrderId?.toString() ?: "")
                    .send()
            }
        }

        protected val assistant: Assistant = assistant
        protected val step: TStep = step
    }

    abstract class Fragment<TPresenter : ViewPresenter> : BaseFragment(),
        ParentPresenterProvider {
        /**
         * The hosting activity must be an AssistantActivity, whose injectedPresenter is the
         * ParentPresenter. Otherwise the cast throws, and it also throws when no activity is
         * attached.
         */
        override fun provideParentPresenter(): ParentPresenter =
            (activity as AssistantActivity).injectedPresenter

        abstract fun getPresenter(): TPresenter

        open fun onBackPressed(): Boolean {
            return false
        }

        /**
         * onResume and onPause drive the presenter's isVisible, so it is true only while the
         * fragment is resumed.
         */
        override fun onResume() {
            super.onResume()

            getPresenter().visibilityChanged(true)
        }

        override fun onPause() {
            super.onPause()

            getPresenter().visibilityChanged(false)
        }
    }
}
