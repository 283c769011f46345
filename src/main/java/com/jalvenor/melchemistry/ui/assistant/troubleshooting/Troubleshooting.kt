/*
 * Defines the troubleshooting screen's contract: the user actions the presenter handles, the view
 * commands with their Moxy strategies, and the parcelable step details. newIntent and newFragment
 * pack StepInfo and the troubleshooting step under their KEY constants. Whatever reads them back
 * must use the same keys. The abstract Presenter ties the view to the shared MVP base with no
 * router.
 */
package com.jalvenor.melchemistry.ui.assistant.troubleshooting

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantStepTroubleshooting
import com.jalvenor.melchemistry.ui.base.mvp.Mvp

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object Troubleshooting {

    /**
     * Carries the product, experiment and step identifiers through an Intent or Bundle, so every
     * field must survive the parcel round trip.
     */
    data class StepInfo(val productId: String, val experimentId: Long,
                        val experimentTitle: String, val stepNumber: Int,
                        val stepOrderId: Int)
        : Parcelable {

        companion object {
            const val KEY = "StepInfo"

            @JvmField val CREATOR = object : Parcelable.Creator<StepInfo> {
                override fun createFromParcel(parcel: Parcel) = StepInfo(parcel)
                override fun newArray(size: Int) = arrayOfNulls<StepInfo>(size)
            }
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them (String, Long, String, Int,
         * Int); changing either side alone scrambles the values. The !! throws if a null string
         * comes back.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(productId)
            parcel.writeLong(experimentId)
            parcel.writeString(experimentTitle)
            parcel.writeInt(stepNumber)
            parcel.writeInt(stepOrderId)
        }

        override fun describeContents(): Int = 0

    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun backPressed()

        fun dontGiveUpBackClicked()

        fun helpfulYesClicked()
        fun helpfulNoClicked()
    }

    abstract class Presenter(resources: Resources, analytic: AnalyticManager)
        : Mvp.Presenter<View, Mvp.NoRouter>(resources, analytic), ViewPresenter

    interface View : Mvp.View {
        /**
         * These strategies should match the ones the commands in Troubleshooting$View$$State pass
         * to ViewCommand.
         */
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateTexts(title: String, text: String)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showImage(url: String)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showHelpfulButtons()
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showHelpfulThanks()
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showHelpfulSorry()

        @StateStrategyType(SkipStrategy::class)
        fun close()
    }

    /**
     * The extras are read back by TroubleshootingActivity.provideFragment using these same keys.
     */
    fun newIntent(context: Context,
                  step: StepInfo,
                  troubleshooting: AssistantStepTroubleshooting): Intent {
        return Intent(context, TroubleshootingActivity::class.java).apply {
            putExtra(StepInfo.KEY, step)
            putExtra(AssistantStepTroubleshooting.KEY, troubleshooting)
        }
    }

    /**
     * The same two parcelables go into the fragment's arguments Bundle, so the fragment gets its
     * input the same way whether it is hosted or created directly.
     */
    fun newFragment(step: StepInfo,
                    troubleshooting: AssistantStepTroubleshooting): TroubleshootingFragment {
        return TroubleshootingFragment().apply {
            arguments = Bundle().apply {
                putParcelable(StepInfo.KEY, step)
                putParcelable(AssistantStepTroubleshooting.KEY, troubleshooting)
            }
        }
    }
}
