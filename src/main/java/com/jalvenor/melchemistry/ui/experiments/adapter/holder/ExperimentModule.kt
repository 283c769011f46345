/*
 * Defines the contract for one experiment item's MVP part: the data it shows, the view calls with
 * their Moxy state strategies, the presenter callbacks and the navigation it can request. The View
 * annotations decide how the view state class queues calls. The two image methods share the tag
 * "image" under a tag-based strategy, while each of the other methods uses AddToEndSingleStrategy
 * and keeps only its latest call. Presenter passes resources and analytics to the base Mvp
 * presenter and takes on ViewPresenter.
 */
package com.jalvenor.melchemistry.ui.experiments.adapter.holder

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.box.Box
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.photo.upload.PhotoUpload
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.experiments.Experiments
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object ExperimentModule {

    /**
     * Input for one item. Photo upload status and retail state default to EMPTY and None, so
     * callers need only experiment, boxes and options.
     */
    data class Model(
        val experiment: Experiment,
        val boxes: List<Box>,
        val photoUploadStatus: PhotoUpload.Status = PhotoUpload.Status.EMPTY,
        val retailState: Experiments.RetailState = Experiments.RetailState.None,
        val options: Options,
    )

    data class Options(
        /**
         * Show product title
         */
        val showProductTitle: Boolean,

        /**
         * Show box title
         */
        val showBoxTitle: Boolean,
    )

    /**
     * Icon variant that View.updateUi shows next to the title.
     */
    enum class TitleIcon { None, Awaiting, Rejected, Approved, Feedback }

    /**
     * State that View.updateReminder receives.
     */
    enum class ReminderState { None, Active, Triggered }

    interface View : Mvp.View {

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateUi(
            title: String,
            description: String,
            difficulty: Int,
            danger: Int,
            time: String,
            titleIcon: TitleIcon,
            boxTitle: String,
        )

        /**
         * Shares the tag "image" with showImageStub, and both go to AddToEndSingleByTagStrategy
         * under that tag.
         */
        @StateStrategyType(tag = "image", value = AddToEndSingleByTagStrategy::class)
        fun showImage(imageUrl: String, firstFrameUrl: String?, videoUrl: String?)

        @StateStrategyType(tag = "image", value = AddToEndSingleByTagStrategy::class)
        fun showImageStub()

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateTimeButton(visible: Boolean, text: String)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateReminder(state: ReminderState)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateRetailUnlockedIcon(visible: Boolean)
    }

    /**
     * Callbacks the view makes into its presenter: start, stop, a failed image load and a tap on
     * the time button.
     */
    interface ViewPresenter : Mvp.ViewPresenter<View> {

        fun onStart()

        fun onStop()

        fun imageLoadingFailed()

        fun timeButtonClick()
    }

    /**
     * Abstract, so concrete subclasses implement the ViewPresenter callbacks, while resources and
     * analytics go straight to Mvp.Presenter.
     */
    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager,
    ) : Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter

    interface Router : Mvp.Router {

        /**
         * Navigation request that carries the experiment the assistant should open for.
         */
        fun openAssistant(experiment: Experiment)
    }

    interface RouterProvider : Mvp.RouterProvider<Router>
}
