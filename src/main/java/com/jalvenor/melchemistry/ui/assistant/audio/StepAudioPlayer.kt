/*
 * Declares the contract for a screen that shows a photo while playing one audio clip. The
 * presenter drives playback through View commands and receives taps and fragment lifecycle events
 * through ViewPresenter. newFragment builds the screen from a parcelable Data holding both URLs.
 */
package com.jalvenor.melchemistry.ui.assistant.audio

import android.content.res.Resources
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object StepAudioPlayer {

    interface View : Mvp.View {

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun loadPhoto(url: String)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun loadAudio(url: String)

        /**
         * Pause, resume and resume-from-start share the tag "pause", so only the most recent of
         * the three is kept for replay to a reattached view.
         */
        @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "pause")
        fun pauseAudio()

        @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "pause")
        fun resumeAudio()

        @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "pause")
        fun resumeAudioFromStart()

        /**
         * SkipStrategy keeps no copy of the call, so a release sent while no view is attached is
         * dropped.
         */
        @StateStrategyType(SkipStrategy::class)
        fun releaseAudio()

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateReplayButton(visible: Boolean)
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun replayTapped()
        fun fragmentResumed()
        fun fragmentPaused()
        fun fragmentDestroyed()
        fun audioEnded()
    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Mvp.NoRouter>(resources, analytics), ViewPresenter

    data class Data(
        val audioUrl: String,
        val photoUrl: String
    ) : Parcelable {
        override fun describeContents() = 0
        /**
         * Fields are written as audioUrl and then photoUrl, and createFromParcel must read them in
         * that same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(audioUrl)
            parcel.writeString(photoUrl)
        }

        companion object {
            @JvmField
            val CREATOR = Creator()
        }

        class Creator : Parcelable.Creator<Data> {
            /**
             * readString()!! throws if either string was written as null.
             */
            override fun createFromParcel(source: Parcel) = Data(
                audioUrl = source.readString()!!,
                photoUrl = source.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<Data>(size)
        }
    }

    const val KEY_DATA = "data"

    fun newFragment(data: Data) =
        StepAudioPlayerFragment().apply {
            // Storing Data in the fragment arguments keeps it across fragment recreation.
            arguments = Bundle().apply {
                putParcelable(KEY_DATA, data)
            }
        }
}
