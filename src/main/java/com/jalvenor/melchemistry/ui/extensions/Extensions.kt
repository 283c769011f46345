/*
 * Declares the contracts for the extensions screen: a view that shows VR and kids galleries with
 * open or install buttons, presenter interfaces that react to becoming visible and to open clicks,
 * and a router for store, app-URL and web navigation. Presenter is typed with Mvp.NoRouter, while
 * KidsPresenter is typed with Router.
 */
package com.jalvenor.melchemistry.ui.extensions

import android.content.res.Resources
import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.vr.Vr
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object Extensions {

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface Router : Mvp.Router {

        fun openGooglePlay(packageName: String)

        fun openAppUrl(url: String)

        fun openWeb(url: String)
    }

    interface View : Mvp.View {

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showVrGallery(urls: List<String>)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showKidsGallery(urls: List<String>)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showVrOpenButton()

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showKidsOpenButton()

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showVrInstallButton()

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showKidsInstallButton()
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {

        fun onVisibleToUser()
    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Mvp.NoRouter>(resources, analytics), ViewPresenter

    /**
     * Builds on Vr.ViewPresenter instead of the extensions View contract and adds only the open-VR
     * click.
     */
    interface VrViewPresenter : Vr.ViewPresenter {

        fun openVrClicked()
    }

    interface KidsViewPresenter : Mvp.ViewPresenter<View> {

        fun openKidsClicked()
    }

    abstract class KidsPresenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Router>(resources, analytics), KidsViewPresenter

    /**
     * Returns a new ExtensionsFragment with no arguments, so unlike the experiments screen it
     * needs no input.
     */
    fun newFragment(): Fragment {
        return ExtensionsFragment()
    }
}
