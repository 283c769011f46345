/*
 * Defines the selfie-taking assistant step: a factory that packs the assistant and step into
 * fragment arguments, a view that switches between a take button and a retake button, a view
 * presenter that receives taps on those buttons, and an abstract presenter base. When a view
 * attaches, the presenter asks that view for a photo router and registers it under the "photo" key
 * before the base attach runs. As a result, every view attached to this presenter must also
 * provide a photo router.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.selfie.take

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
import com.jalvenor.melchemistry.ui.assistant.steps.photo.PhotoStep
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import moxy.viewstate.strategy.StateStrategyType

object TakeSelfieStep {
    /**
     * The two keys written here are the same literal strings the fragment reads back in
     * providePresenter and providePhotoRouter, so renaming one side breaks both reads.
     */
    fun newFragment(assistant: Assistant, step: AssistantActionStep): Fragment {
        return TakeSelfieStepFragment().apply {
            arguments = Bundle().apply {
                putParcelable("com.jalvenor.ASSISTANT", assistant)
                putParcelable("com.jalvenor.ASSISTANT_STEP", step)
            }
        }
    }

    interface View : BaseActionStep.View {
        /**
         * Both button methods carry the tag "button" for the tag-based strategy, so the take and
         * retake commands are grouped together rather than tracked as two independent entries.
         */
        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "button")
        fun showTakeButton()

        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "button")
        fun showRetakeButton()
    }

    interface ViewPresenter : BaseActionStep.ViewPresenter<View> {
        fun takeTapped()

        fun retakeTapped()
    }

    abstract class Presenter(
            resources: Resources,
            analytics: AnalyticManager,
            video: VideoManager,
            clock: ClockManager,
            assistant: Assistant,
            step: AssistantActionStep
    ) : BaseActionStepPresenter<View, Mvp.NoRouter>(resources, analytics, video, clock, assistant, step),
            PhotoStep.RouterPresenter,
            ViewPresenter {

        /**
         * This is assigned only in attachView, so reading it before the first attach throws
         * because it is lateinit; each later attach overwrites it with a newly provided router.
         */
        lateinit var photoRouter: PhotoStep.Router

        override fun attachView(view: View) {
            // The cast requires every attached view to also implement PhotoStep.RouterProvider,
            // and a view that does not fails here with ClassCastException. The router is
            // registered before super.attachView, so it is already in place when the base attach
            // runs.
            photoRouter = (view as PhotoStep.RouterProvider).providePhotoRouter()
            attachRouter(ROUTER_PHOTO, photoRouter)
            super.attachView(view)
        }
    }

}

/**
 * This is the key under which attachView registers the photo router with attachRouter.
 */
private const val ROUTER_PHOTO = "photo"
