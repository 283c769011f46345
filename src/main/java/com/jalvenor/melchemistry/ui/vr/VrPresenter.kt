/*
 * Runs the shared VR link flow using two remembered fields. openVrUrl checks the install first.
 * When the options ask for sign-in and nobody is signed in, it saves the url and type and shows
 * the sign-in prompt; otherwise it opens the link. selectVrType saves the url until vrTypeSelected
 * feeds it back through openVrUrl. Skipping sign-in opens the saved link. Confirming sign-in drops
 * the link and starts sign-in by code in China mode, or by email otherwise.
 */
package com.jalvenor.melchemistry.ui.vr

import android.content.res.Resources
import android.net.Uri
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.china.ChinaManager
import com.jalvenor.melchemistry.data.vr.VrAppManager
import com.jalvenor.melchemistry.data.vr.VrType
import moxy.InjectViewState

/**
 * Opens a VR lessons link: installs the app first when it is missing, asks a signed-out user to
 * sign in (when the options say so), shows the headset instructions before VR mode.
 */
@InjectViewState
open class VrPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val vrApp: VrAppManager,
    val china: ChinaManager,
    val auth: AuthManager
) : Vr.Presenter(resources, analytics) {

    private var pendingUrl: String? = null
    /**
     * This value only matters while pendingUrl is set; nothing resets it.
     */
    private var pendingType: VrType = VrType.Vr

    open fun provideOptions() = Vr.Options(true)

    override fun provideRouter(view: Vr.View): Vr.Router? =
        (view as? Vr.RouterProvider)?.provideVrRouter()

    open fun openVrUrl(url: String, type: VrType = VrType.Vr) {
        if (!vrApp.isInstalled) {
            openInstallVr()
            return
        }
        if (provideOptions().askSignIn && !auth.isLoggedIn()) {
            pendingUrl = url
            pendingType = type
            router.showPleaseSignIn()
            return
        }
        open(url, type)
    }

    open fun openInstallVr() {
        router.openInstallVr()
    }

    /**
     * Shows the VR / 3D choice; the chosen type opens url.
     */
    fun selectVrType(url: String) {
        pendingUrl = url
        router.showVrTypeSelector(VrType.values())
    }

    override fun vrTypeSelected(type: VrType) {
        // Nothing happens when no url is pending.
        pendingUrl?.let { openVrUrl(it, type) }
    }

    override fun signInConfirmed() {
        pendingUrl = null
        if (china.isChinaMode()) router.openSignInByCode() else router.openSignInByEmail()
    }

    override fun signInSkipped() {
        pendingUrl?.let { open(it, pendingType) }
        pendingUrl = null
    }

    private fun open(url: String, type: VrType) {
        // Example: with type Vr, the link gains mode set to Vr's id and opens with instructions;
        // any other type opens without them.
        val link = Uri.parse(url).buildUpon().appendQueryParameter("mode", type.id).build().toString()
        router.openVrUrl(link, showInstructions = type == VrType.Vr)
    }
}
