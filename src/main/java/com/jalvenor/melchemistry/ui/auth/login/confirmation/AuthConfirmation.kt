/*
 * Contract for the confirmation screen. Options travel under KEY_OPTIONS both in the activity
 * intent and in the fragment arguments, so the activity can forward them unchanged. Two public
 * intent factories cover the two modes: one carries a code, the other shows success with no code.
 * The View, Router and Presenter types define the MVP split for the screen.
 */
package com.jalvenor.melchemistry.ui.auth.login.confirmation

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.content.Intent
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.routing.DeepLink
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy
import moxy.viewstate.strategy.StateStrategyType

object AuthConfirmation {

    const val KEY_OPTIONS = "options"

    /**
     * Both factories produce exactly one of two shapes: (false, code) or (true, null).
     */
    data class Options(val showSuccess: Boolean, val code: String?) : Parcelable {

        companion object {
            @JvmField
            val CREATOR = Creator()
        }

        override fun describeContents() = 0

        /**
         * The write order (int, then string) must match the read order in createFromParcel.
         * Swapping either side would misread the parcel.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The Boolean is stored as 1 or 0, and any non-zero value reads back as true.
            dest.writeInt(if (showSuccess) 1 else 0)
            // A null code is written as null and reads back as null, which the success variant
            // depends on.
            dest.writeString(code)
        }

        class Creator : Parcelable.Creator<Options> {
            override fun createFromParcel(p: Parcel) = Options(
                p.readInt() != 0,
                p.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<Options>(size)
        }
    }

    /**
     * Both public factories go through this method, so the extra key always matches the one
     * AuthConfirmationActivity reads.
     */
    private fun newIntent(context: Context, options: Options): Intent {
        return Intent(context, AuthConfirmationActivity::class.java).apply {
            putExtra(KEY_OPTIONS, options)
        }
    }

    fun newIntentForCode(context: Context, code: String): Intent {
        return newIntent(context, Options(false, code))
    }

    fun newIntentForSuccess(context: Context): Intent {
        return newIntent(context, Options(true, null))
    }

    fun newFragment(options: Options): AuthConfirmationFragment {
        return AuthConfirmationFragment().apply {
            arguments = Bundle().apply {
                putParcelable(KEY_OPTIONS, options)
            }
        }
    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface Router : Mvp.Router {
        fun openSignedIn(completionIntents: List<Intent>)

        fun finishAndShowMain()

        fun finishAndShowLogin(email: String, completionLink: DeepLink?)
    }

    interface View : Mvp.View {
        /**
         * All three state methods share the same strategy class and the tag "state", so the
         * strategy handles them as one group.
         */
        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "state")
        fun showProgress()

        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "state")
        fun showSuccess()

        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "state")
        fun showError(error: String)
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun resendClicked()

        fun doneClicked()
    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Router>(resources, analytics),
        ViewPresenter
}
