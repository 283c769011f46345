/*
 * Defines the contract of a screen that shows one assistant photo as either an image or a video,
 * with a configurable set of print, share and save buttons. The presenter receives the four taps
 * and answers through View calls. newIntent passes the photo to the activity under PARAM_PHOTO.
 */
package com.jalvenor.melchemistry.ui.assistant.mirrortube

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Parcelable
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object MirrorTube {

    const val PARAM_PHOTO = "photo"

    fun newIntent(context: Context, photo: AssistantPhoto): Intent {
        return Intent(context, MirrorTubeActivity::class.java)
            .apply { putExtra(PARAM_PHOTO, photo as Parcelable) }
    }

    enum class Button {
        Print,
        Share,
        Save
    }

    /**
     * Skip is the default for methods without their own annotation. So finish and the print, share
     * and save actions reach only a view attached at call time, and they are never replayed.
     */
    @StateStrategyType(SkipStrategy::class)
    interface View : Mvp.View {
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateButtons(buttons: Set<Button>)
        /**
         * showImage and showVideo share the tag photo, so a view that reattaches gets only
         * whichever of the two was called last.
         */
        @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "photo")
        fun showImage(url: String)
        @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "photo")
        fun showVideo(url: String)
        fun finish()
        fun printPhoto()
        fun sharePhoto()
        fun savePhoto()
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun printTapped()
        fun shareTapped()
        fun saveTapped()
        fun closeTapped()
    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Mvp.NoRouter>(resources, analytics), ViewPresenter
}
