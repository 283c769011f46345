/*
 * Defines the contract for the experiment-details screen. The view reports taps through
 * ViewPresenter, and screens the Router opened report results through RouterPresenter. The
 * abstract Presenter takes both roles and drives View and Router on top of Mvp.Presenter.
 * newIntent and newFragment carry the experiment and an optional DeepLink.ShowPhoto from the
 * launching Intent into the fragment's arguments under the same two keys, so the activity can pass
 * them along unchanged. Each View method names a Moxy state strategy, which decides whether that
 * call is stored and replayed to a view that attaches later.
 */
package com.jalvenor.melchemistry.ui.experimentdetails

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.photo.upload.PhotoUpload
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.VideoCollection
import com.jalvenor.melchemistry.ui.routing.DeepLink
import com.jalvenor.melchemistry.ui.vr.Vr
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import java.util.Date

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object ExperimentDetails {

    /**
     * Used both as the Intent extra key and as the fragment argument key, so the activity can read
     * one and write the other without translation.
     */
    const val KEY_SHOW_PHOTO = "showPhoto"

    /**
     * Passed with every updateTitle call alongside the title text.
     */
    enum class TitleIcon {
        None,
        Waiting,
        Ok,
        Feedback,
        Rejected
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {

        fun takePhotoClicked()

        fun photoClicked()

        fun reminderClicked()
    }

    interface View : Mvp.View {

        /**
         * AddToEndSingleStrategy keeps only the latest call, so a recreated view receives the
         * current title and start-button state once, not every earlier value.
         */
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateTitle(title: String, icon: TitleIcon)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateStartButtonText(visible: Boolean, text: String, showTimeIcon: Boolean)

        /**
         * SkipStrategy stores nothing, so an image or video list sent while no view is attached is
         * lost and must be sent again.
         */
        @StateStrategyType(SkipStrategy::class)
        fun showImage(imageUrl: String)

        @StateStrategyType(SkipStrategy::class)
        fun showVideos(data: VideoCollection.Data, autoPlayFirst: Boolean)

        /**
         * Shares the "reminder" tag with showActiveReminder, and the view state gives both
         * commands that tag, so the strategy handles them as one group.
         */
        @StateStrategyType(AddToEndSingleByTagStrategy::class, tag = "reminder")
        fun showNoReminder()

        @StateStrategyType(AddToEndSingleByTagStrategy::class, tag = "reminder")
        fun showActiveReminder(time: Date)

        @StateStrategyType(AddToEndSingleByTagStrategy::class, tag = "vr")
        fun hideVrLessonLink()

        @StateStrategyType(AddToEndSingleByTagStrategy::class, tag = "vr")
        fun showVrLessonLink(experiment: Experiment, lesson: Experiment.VrLesson)

        /**
         * showPhoto, showTakePhotoButton and hidePhoto all carry the "photo" tag, so the strategy
         * handles the three as one group.
         */
        @StateStrategyType(AddToEndSingleByTagStrategy::class, tag = "photo")
        fun showPhoto(
            photo: AssistantPhoto,
            status: PhotoUpload.Status,
            stubUrl: String
        )

        @StateStrategyType(AddToEndSingleByTagStrategy::class, tag = "photo")
        fun showTakePhotoButton(stubUrl: String)

        @StateStrategyType(AddToEndSingleByTagStrategy::class, tag = "photo")
        fun hidePhoto()
    }

    /**
     * Receives results from screens opened by Router, such as a picked variant, a taken photo or a
     * chosen reminder time.
     */
    interface RouterPresenter {

        fun variantSelected(subropduct: Experiment.Subproduct)

        fun variantSignInSelected()

        fun skipSelected()

        fun signInSelected()

        fun photoTaked(photo: AssistantPhoto)

        fun needRetakePhoto()

        fun reminderTimeSelected(time: Date?)
    }

    interface Router : Mvp.Router {

        fun finish()

        fun openSignIn(completion: DeepLink)

        fun selectReminderTime()

        fun editReminderTime(time: Date)

        fun openHtmlDetails(title: String, html: String, experimentId: Long)

        fun openTakePhoto(experiment: Experiment, photo: AssistantPhoto?, share: Boolean?)

        fun openPhoto(experiment: Experiment)

        fun selectVariant(types: List<Experiment.Subproduct>, addSignIn: Boolean)

        fun askForSignIn()

        fun openAssistant(experiment: Experiment)

        fun openUrl(url: String)
    }

    /**
     * Joins the view-facing and router-facing roles; a concrete subclass must implement every
     * ViewPresenter and RouterPresenter method, while resources and analytics go straight to
     * Mvp.Presenter.
     */
    abstract class Presenter(resources: Resources, analytics: AnalyticManager) :
        Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter, RouterPresenter

    interface RouterProvider : Mvp.RouterProvider<Router>

    /**
     * The experiment goes under "com.jalvenor.EXPERIMENT". The activity hands that extra to
     * newFragment, which stores it under the same key.
     */
    fun newIntent(
        context: Context,
        experiment: Experiment,
        showPhoto: DeepLink.ShowPhoto? = null
    ): Intent {

        val intent = Intent(context, ExperimentDetailsActivity::class.java)

        intent.putExtra("com.jalvenor.EXPERIMENT", experiment)

        /**
         * The extra is written only when a deep link exists, so the activity's hasExtra check is
         * enough to tell the two cases apart.
         */
        if (showPhoto != null) {

            intent.putExtra(KEY_SHOW_PHOTO, showPhoto)
        }

        return intent
    }

    /**
     * Adds a lesson-specific click to the VR view presenter contract.
     */
    interface VrViewPresenter : Vr.ViewPresenter {

        fun vrLessonClicked(lesson: Experiment.VrLesson)
    }

    fun newFragment(
        experiment: Experiment,
        showPhoto: DeepLink.ShowPhoto?
    ): Fragment {

        val fragment = ExperimentDetailsFragment()

        val bundle = Bundle()
        // Same key that newIntent writes, so the fragment reads the experiment exactly as the
        // activity received it.
        bundle.putParcelable("com.jalvenor.EXPERIMENT", experiment)

        // With no deep link the key is absent from the arguments, so the fragment can branch on
        // its presence.
        if (showPhoto != null) {

            bundle.putParcelable(KEY_SHOW_PHOTO, showPhoto)
        }

        fragment.arguments = bundle

        return fragment
    }
}
