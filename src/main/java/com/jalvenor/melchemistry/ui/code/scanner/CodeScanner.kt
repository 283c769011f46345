/*
 * Defines the contract of the code scanner screen: its View, Router and presenter-facing
 * interfaces, plus the launch Options and two factories. The fragment implements View and forwards
 * scan results and taps to ViewPresenter. The presenter drives navigation through Router, and the
 * not-recognized screen reports back via RouterPresenter. Options travel as a Parcelable under
 * KEY_OPTIONS, in an activity Intent or in fragment arguments, and are read back when the fragment
 * builds its presenter.
 */
package com.jalvenor.melchemistry.ui.code.scanner

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object CodeScanner {

    interface View : Mvp.View {
        /**
         * pauseScan and resumeScan share the tag "scan", so the view state keeps only whichever of
         * the two came last and replays it to a view that attaches later.
         */
        @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "scan")
        fun pauseScan()

        @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "scan")
        fun resumeScan()

        /**
         * Skipped commands are not stored, so a vibration issued while no view is attached is
         * lost.
         */
        @StateStrategyType(SkipStrategy::class)
        fun vibrate()
    }

    interface Router : Mvp.Router {
        fun finishWithoutCode()
        fun finishWithQrCode(code: String)
        fun finishWithMelCode(code: Int)
        fun openEnterCodeWithCode(code: String)
        fun showNotRecognized()
        fun showUnlocked(experiment: Experiment)
        fun showSignedIn()
        fun showMelCode(code: Int)
        fun showCodeUnlocked()
    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun resumed()
        fun closeTapped()
        fun manuallyTapped()
        fun scannedQr(data: String)
        fun scannedMel(data: Int)
    }

    interface RouterPresenter : Mvp.RouterPresenter {
        fun manuallySelected()
    }

    abstract class Presenter(resources: Resources, analytics: AnalyticManager) :
        Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter, RouterPresenter

    /**
     * Options hold one value for QR results and a separate one for mel results.
     */
    enum class Continuation {
        Finish,
        Unlock
    }

    data class Options(
        val vibrateOnAppear: Boolean = false,
        val continuationQr: Continuation,
        val continuationMel: Continuation
    ) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * The write order (flag as int, QR name, mel name) must match the read order in
         * createFromParcel. The enums are stored by name, so a name that no longer matches a
         * constant makes valueOf throw IllegalArgumentException.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (vibrateOnAppear) 1 else 0)
            dest.writeString(continuationQr.name)
            dest.writeString(continuationMel.name)
        }

        companion object CREATOR : Parcelable.Creator<Options> {
            override fun createFromParcel(parcel: Parcel): Options {
                return Options(
                    vibrateOnAppear = parcel.readInt() != 0,
                    continuationQr = Continuation.valueOf(parcel.readString()!!),
                    continuationMel = Continuation.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<Options?> {
                return arrayOfNulls(size)
            }
        }
    }

    const val KEY_OPTIONS = "options"

    fun newIntent(context: Context, options: Options): Intent {
        val intent = Intent(context, CodeScannerActivity::class.java)
        intent.putExtra(KEY_OPTIONS, options)
        return intent
    }

    fun newFragment(options: Options): CodeScannerFragment {
        val fr = CodeScannerFragment()
        fr.arguments = Bundle().also { it.putParcelable(KEY_OPTIONS, options) }
        return fr
    }
}
