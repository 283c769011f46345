/*
 * Defines the contract for the camera permission screen. The view can only be told to close. The
 * router asks for the permission and sends broadcasts, then reports the outcome back through
 * RouterPresenter. Presenter binds View and Router to the shared base presenter, which carries
 * resources and analytics.
 */
package com.jalvenor.melchemistry.ui.camera.permissions

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object CameraPermissions {

    interface View : Mvp.View {
        /**
         * With AddToEndSingleStrategy, a newer close replaces any earlier queued close, so a view
         * that attaches later gets the command once.
         */
        @StateStrategyType(value = AddToEndSingleStrategy::class)
        fun close()
    }

    interface Router : Mvp.Router {
        fun askPermissions()
        fun sendBroadcast(action: String)
    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface RouterPresenter {
        fun permissionsGranted()
        fun permissionsDenied()
    }

    abstract class Presenter(resources: Resources, analytics: AnalyticManager)
        : Mvp.Presenter<View, Router>(resources, analytics), RouterPresenter

    /**
     * Builds an explicit intent for the bottom-sheet activity that hosts this screen.
     */
    fun newIntent(context: Context): Intent {
        return Intent(context, CameraPermissionsActivity::class.java)
    }

}
