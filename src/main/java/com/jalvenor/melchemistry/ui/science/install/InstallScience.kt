/*
 * Defines the contract for a screen with one download button: the view reports the tap to the
 * presenter, which asks the router to open Google Play for a package name. The factories give the
 * fragment alone or an intent for its hosting activity.
 */
package com.jalvenor.melchemistry.ui.science.install

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp

object InstallScience {

    fun newFragment(): Fragment = InstallScienceFragment()

    fun newIntent(context: Context) = Intent(context, InstallScienceActivity::class.java)

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter

    interface Router : Mvp.Router {

        fun openGooglePlay(packageName: String)
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {

        fun downloadButtonTapped()
    }

    interface View : Mvp.View

    interface RouterProvider : Mvp.RouterProvider<Router>
}
