package com.jalvenor.melchemistry.ui.vr

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.vr.VrType
import com.jalvenor.melchemistry.ui.base.mvp.Mvp

/**
 * Shared contract of the VR lessons flow: pick VR or 3D, install the app, sign in, read the
 * instructions and open the link. Screens that offer VR host it beside their own presenter.
 */
object Vr {

    /**
     * askSignIn: whether a signed-out user is asked to sign in before the link opens.
     */
    data class Options(val askSignIn: Boolean)

    interface View : Mvp.View

    interface ViewPresenter : Mvp.ViewPresenter<View>

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter {

        abstract fun vrTypeSelected(type: VrType)

        abstract fun signInConfirmed()

        abstract fun signInSkipped()
    }

    interface Router : Mvp.Router {
        fun showVrTypeSelector(types: Array<VrType>)

        fun openInstallVr()

        fun openGooglePlay(packageName: String)

        fun openWeb(url: String)

        fun openVrUrl(url: String, showInstructions: Boolean)

        fun showPleaseSignIn()

        fun openSignInByEmail()

        fun openSignInByCode()
    }

    /**
     * A named provider, so a screen can give its own router and the VR router side by side.
     */
    interface RouterProvider {
        fun provideVrRouter(): Router
    }
}
