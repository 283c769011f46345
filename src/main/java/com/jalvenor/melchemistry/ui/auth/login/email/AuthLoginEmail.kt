/*
 * Defines the contract of the email login screen: launch options passed as a Parcelable, the Moxy
 * view calls with their replay strategies, the router calls and the presenter's inputs. Callers
 * build Options, and newIntent or newFragment store them under KEY_OPTIONS; the activity reads
 * them back to build the fragment. Presenter joins the View and Router types with the
 * ViewPresenter callbacks and leaves their bodies to subclasses.
 */
package com.jalvenor.melchemistry.ui.auth.login.email

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.routing.DeepLink
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object AuthLoginEmail {

    /**
     * The parcel carries the fields by position. writeToParcel and Creator.createFromParcel must
     * list the seven values in the same order, or values land in the wrong fields.
     */
    data class Options(
        val showOtherWaysButton: Boolean = true,
        val title: Title = Title.Normal,
        val email: String = "",
        val send: Boolean = false,
        val completionLink: DeepLink? = null,
        val showKeyboardOnStart: Boolean = true,
        val finishOnSuccess: Boolean = true
    ) : Parcelable {

        override fun describeContents(): Int = 0

        /**
         * Booleans are written as 1 or 0 and read back as "not zero". The title is written by
         * constant name, so renaming a Title constant makes valueOf throw on parcels written
         * earlier.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (showOtherWaysButton) 1 else 0)
            parcel.writeString(title.name)
            parcel.writeString(email)
            parcel.writeInt(if (send) 1 else 0)
            parcel.writeParcelable(completionLink, flags)
            parcel.writeInt(if (showKeyboardOnStart) 1 else 0)
            parcel.writeInt(if (finishOnSuccess) 1 else 0)
        }

        class Creator : Parcelable.Creator<Options> {

            /**
             * The !! reads hold for parcels from writeToParcel, because email is never null when
             * written. The link is read with this class's loader so its class can be found, and a
             * null link comes back as null.
             */
            override fun createFromParcel(source: Parcel): Options =
                Options(
                    source.readInt() != 0,
                    Title.valueOf(source.readString()!!),
                    source.readString()!!,
                    source.readInt() != 0,
                    source.readParcelable(Options::class.java.classLoader),
                    source.readInt() != 0,
                    source.readInt() != 0
                )

            override fun newArray(size: Int): Array<Options?> = arrayOfNulls(size)
        }

        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<Options> = Creator()
        }
    }

    enum class Title {
        None,
        Normal,
        Long
    }

    interface Router : Mvp.Router {

        fun showOtherSignInWays(currentEmail: String, completionLink: DeepLink?)

        fun showWait(email: String)

        fun showSignedIn(completionIntents: List<Intent>, finishSelf: Boolean)
    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    /**
     * Each strategy decides what Moxy replays to a view that attaches later. AddToEndSingle keeps
     * the latest call of each method. Skip calls are never stored. The tagged methods form pairs
     * that share the tags "error" and "progress".
     */
    interface View : Mvp.View {

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun changeDoneEnabled(enabled: Boolean)

        @StateStrategyType(SkipStrategy::class)
        fun changeEmail(email: String)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun changeEmailClearEnabled(enabled: Boolean)

        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "error")
        fun clearError()

        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "progress")
        fun hideProgress(continueEdit: Boolean)

        @StateStrategyType(SkipStrategy::class)
        fun requestKeyboard()

        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "error")
        fun showError(text: String)

        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "progress")
        fun showProgress()

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateAnotherWayButtonVisibility(visible: Boolean)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateTitle(title: Title)
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {

        fun clearEmailClicked()

        fun doneClicked()

        fun emailChanged(email: String)

        fun resumed()

        fun useAnotherWayClicked()

    }

    /**
     * Subclasses supply the behaviour. This class only fixes the generic types and passes
     * resources and analytics to the base presenter.
     */
    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter

    /**
     * Without options, the screen starts with the Options defaults, such as the Normal title, an
     * empty email and no completion link.
     */
    fun newIntent(context: Context, options: Options = Options()): Intent =
        Intent(context, AuthLoginEmailActivity::class.java)
            .putExtra(KEY_OPTIONS, options)

    /**
     * The options travel in the fragment arguments under KEY_OPTIONS, the same key that newIntent
     * uses for the intent extra.
     */
    fun newFragment(options: Options): AuthLoginEmailFragment =
        AuthLoginEmailFragment().apply {
            arguments = Bundle().apply {
                putParcelable(KEY_OPTIONS, options)
            }
        }

    const val KEY_OPTIONS = "options"
}
