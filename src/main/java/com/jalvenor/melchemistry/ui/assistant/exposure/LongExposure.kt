/*
 * Declares the long-exposure screen's MVP contract: an intent to launch it, the router, the view
 * and the presenter roles. The presenter drives the View through Moxy commands. SkipStrategy calls
 * are one-shot and never replayed. AddToEndSingleStrategy calls keep their latest instance and are
 * replayed to a view that attaches later. The router's save-on-close dialog reports back through
 * RouterPresenter's saveAndClose or closeWithoutSave.
 */
package com.jalvenor.melchemistry.ui.assistant.exposure

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object LongExposure {

    fun newIntent(context: Context) = Intent(context, LongExposureActivity::class.java)

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface Router : Mvp.Router {
        fun openSaveOnCloseDialog()
    }

    interface RouterPresenter : Mvp.RouterPresenter {
        fun saveAndClose()
        fun closeWithoutSave()
    }

    interface View : Mvp.View {
        @StateStrategyType(SkipStrategy::class)
        fun finishWithResult(imageUri: Uri?, isSavedToGallery: Boolean)

        @StateStrategyType(SkipStrategy::class)
        fun startRecord()

        @StateStrategyType(SkipStrategy::class)
        fun prepareRecord()

        /**
         * The view reports the save outcome through onPhotoSaved; being skipped, the call is lost
         * if no view is attached.
         */
        @StateStrategyType(SkipStrategy::class)
        fun savePhoto(imageUri: Uri, onPhotoSaved: (Boolean) -> Unit)

        /**
         * Only the latest finishRecord is kept, and it is replayed to a reattached view.
         */
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun finishRecord()

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun resetRecord()

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun changeCamera()

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showTakenPhoto(imageUri: Uri)
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun closeTapped()
        fun leftButtonTapped()
        fun centerButtonTapped()
        fun retryTapped()
        fun onRecordFinished()
        fun onImageTaken(imageUri: Uri)
        fun onResume()
    }

    /**
     * Binds the presenter base to this View and Router; subclasses supply the ViewPresenter
     * handlers.
     */
    abstract class Presenter(
            resources: Resources,
            analytics: AnalyticManager
    ) : Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter
}
