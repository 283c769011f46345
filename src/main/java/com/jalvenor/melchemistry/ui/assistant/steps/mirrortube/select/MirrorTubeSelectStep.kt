/*
 * Defines one assistant action step whose screen switches between a photo stub and a photo
 * container and offers take, retake and open buttons. newFragment passes the assistant and step to
 * the fragment through its arguments. View lists the calls the presenter makes, each annotated
 * with how the view state keeps it for replay. Router opens a photo fullscreen, and ViewPresenter
 * lists the tap handlers the presenter answers. Presenter is left abstract, builds on
 * BaseActionStepPresenter and, on attach, also takes a router for the photo screens from the view.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.mirrortube.select

import android.content.res.Resources
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.ui.assistant.steps.base.BaseActionStep
import com.jalvenor.melchemistry.ui.assistant.steps.base.BaseActionStepPresenter
import com.jalvenor.melchemistry.ui.assistant.steps.photo.PhotoStep
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object MirrorTubeSelectStep {
    /**
     * Arguments go in a Bundle because the framework restores fragment arguments when it recreates
     * the fragment, and constructor parameters would not survive that.
     */
    fun newFragment(assistant: Assistant, step: AssistantActionStep): Fragment {
        val fragment = MirrorTubeSelectStepFragment()
        val args = Bundle()
        args.putParcelable("com.jalvenor.ASSISTANT", assistant)
        args.putParcelable("com.jalvenor.ASSISTANT_STEP", step)
        fragment.arguments = args
        return fragment
    }

    interface View : BaseActionStep.View {
        // Stub and container share one tag, so only the latest of the two is kept in the state
        @StateStrategyType(AddToEndSingleByTagStrategy::class, tag = "photo_stub")
        fun showPhotoStub()

        @StateStrategyType(AddToEndSingleByTagStrategy::class, tag = "photo_stub")
        fun showPhotoContainer()

        /**
         * Only the newest call is kept for replay: updateTakeButton(true) followed by
         * updateTakeButton(false) leaves a view that attaches later with false.
         */
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateTakeButton(visible: Boolean)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateRetakeButton(visible: Boolean)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateOpenButton(visible: Boolean, isVideo: Boolean)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateBottomPanelPadding(hasOnlyOneButton: Boolean)
    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface Router : Mvp.Router {
        fun openFullscreen(photo: AssistantPhoto)
    }

    interface ViewPresenter : BaseActionStep.ViewPresenter<View> {
        fun photoStubTapped()
        fun takeTapped()
        fun retakeTapped()
        fun openTapped()
    }

    abstract class Presenter constructor(
            resources: Resources,
            analytics: AnalyticManager,
            video: VideoManager,
            clock: ClockManager,
            assistant: Assistant,
            step: AssistantActionStep
    ) : BaseActionStepPresenter<View, Router>(resources, analytics, video, clock, assistant, step),
            ViewPresenter, PhotoStep.RouterPresenter {
        /**
         * Set only in attachView, so reading it before the first attach throws
         * UninitializedPropertyAccessException.
         */
        lateinit var photoRouter: PhotoStep.Router

        override fun attachView(view: View) {
            // The view also provides the router for the photo screens
            photoRouter = (view as PhotoStep.RouterProvider).providePhotoRouter()
            attachRouter("photo", photoRouter)

            // Runs after the photo router is registered, so that router is already in place for
            // anything the base attach does.
            super.attachView(view)
        }
    }
}
