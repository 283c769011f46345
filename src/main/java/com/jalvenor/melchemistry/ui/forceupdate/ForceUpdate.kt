package com.jalvenor.melchemistry.ui.forceupdate

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp

/**
 * Contract of the screen that asks the user to update the app when the server no longer accepts
 * this version.
 */
object ForceUpdate {

    /**
     * Core starts this from the application context, hence the new task.
     */
    fun newIntent(context: Context): Intent =
        Intent(context, ForceUpdateActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun updateClicked()
    }

    interface View : Mvp.View

    interface Router : Mvp.Router {
        fun openGooglePlay()
    }

    interface RouterProvider : Mvp.RouterProvider<Router>
}
