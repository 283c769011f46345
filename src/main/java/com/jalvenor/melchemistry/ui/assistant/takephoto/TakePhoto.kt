/*
 * Defines the contract for a screen that shows an assistant photo and lets the user send it,
 * retake it, sign in first, or toggle auto-sharing. Callers build the launch intent with newIntent
 * and read the result back with getPhoto. The View, ViewPresenter, Router and RouterPresenter
 * interfaces split display, user input, navigation and navigation results between a Moxy view and
 * one presenter. The abstract Presenter also attaches the photo step's router, taken from the
 * view, so that router is live once a view is attached.
 */
package com.jalvenor.melchemistry.ui.assistant.takephoto

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Parcelable
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.assistant.steps.photo.PhotoStep
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.routing.DeepLink
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategyType

@Suppress("UNUSED")
object TakePhoto {
    /**
     * Reads the photo stored under KEY_PHOTO from a result intent; a missing or null extra throws
     * IllegalArgumentException rather than returning null.
     */
    fun getPhoto(data: Intent) = data.getParcelableExtra<AssistantPhoto>(KEY_PHOTO) ?: throw IllegalArgumentException()

    /**
     * The experiment is always stored, but each optional argument is stored only when non-null, so
     * the receiving activity can detect an absent value with hasExtra.
     */
    fun newIntent(context: Context, experiment: Experiment, signInCompletion: DeepLink?, photo: AssistantPhoto?, share: Boolean?): Intent {
        return Intent(context, TakePhotoActivity::class.java).apply {
            putExtra("com.jalvenor.EXPERIMENT", experiment)
            signInCompletion?.also { putExtra(KEY_SIGN_IN_COMPLETION, it) }
            // The cast makes the compiler pick the Parcelable overload of putExtra for the photo.
            photo?.also { putExtra(KEY_PHOTO, it as Parcelable) }
            share?.also { putExtra(KEY_SHARE, it) }
        }
    }

    const val KEY_SIGN_IN_COMPLETION = "signInCompletion"
    const val KEY_PHOTO = "photo"
    const val KEY_SHARE = "share"

    /**
     * Commands sharing a tag replace each other in Moxy's view state, so a re-attached view gets
     * only the last of showButton/showProgress and the last of showFaceMessage/hideFaceMessage.
     */
    interface View : Mvp.View {

        @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "photo")
        fun showPhoto(url: String, forceReload: Boolean)

        @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "button")
        fun showButton()

        @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "button")
        fun showProgress()

        /**
         * AddToEndSingleStrategy keeps only the most recent call of this method in the queue, so
         * only the latest button state is replayed.
         */
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateButton(button: Button)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateSecondButton(button: SecondButton)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateAutoShareSwitch(visible: Boolean, checked: Boolean)

        @StateStrategyType(AddToEndSingleTagStrategy::class)
        fun updateError(visible: Boolean)

        @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "face")
        fun showFaceMessage()

        @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "face")
        fun hideFaceMessage()
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun buttonTapped(button: Button)

        fun secondButtonTapped(button: SecondButton)

        fun autoShareSwitchChanged(checked: Boolean)

        fun bottomSheetClosed()

        fun retakeButtonTapped()
    }

    interface Router : Mvp.Router {

        fun finishCanceled()

        fun finishTaked(photo: AssistantPhoto)

        fun openSignIn(completion: DeepLink?)
    }

    interface RouterPresenter : Mvp.RouterPresenter {

        fun signInCompleted()

        fun somethingWrongCompleted(ok: Boolean)

    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    enum class Button {
        SignInAndSendPhoto,
        SendPhoto,
        SendPhotoAgain,
        TakeAnotherPhoto
    }

    enum class SecondButton {
        Cancel,
        SendAnyway
    }

    abstract class Presenter(resources: Resources, analytics: AnalyticManager)  : Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter, RouterPresenter, PhotoStep.RouterPresenter {

        lateinit var photoRouter: PhotoStep.Router

        /**
         * The view must also implement PhotoStep.RouterProvider, or the cast throws
         * ClassCastException. The photo router is stored and attached under "photo" before
         * super.attachView runs, so it is already set during the base attach. Reading photoRouter
         * before the first attachView throws UninitializedPropertyAccessException.
         */
        @Suppress("UNCHECKED_CAST")
        override fun attachView(view: View) {
            photoRouter = (view as PhotoStep.RouterProvider).providePhotoRouter()
            attachRouter("photo", photoRouter as Mvp.Router)
            super.attachView(view)
        }
    }
}
