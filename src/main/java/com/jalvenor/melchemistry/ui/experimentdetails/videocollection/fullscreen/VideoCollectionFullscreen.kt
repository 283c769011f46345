/*
 * Declares the contract for the fullscreen video screen: the view can only be told to finish, and
 * the presenter reacts to the close button and to back presses.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.videocollection.fullscreen

import android.content.res.Resources

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object VideoCollectionFullscreen {
    interface View : Mvp.View {
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun finish()
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun closeClicked()
        /**
         * The result tells the caller whether the back press was consumed; the host activity runs
         * its default back handling only when this returns false.
         */
        fun backClicked(): Boolean
    }

    /**
     * Binds this contract to Mvp.Presenter with Mvp.NoRouter, so navigation goes through the
     * view's finish rather than a router.
     */
    abstract class Presenter(resources: Resources, analytics: AnalyticManager) :
        Mvp.Presenter<View, Mvp.NoRouter>(resources, analytics), ViewPresenter
}
