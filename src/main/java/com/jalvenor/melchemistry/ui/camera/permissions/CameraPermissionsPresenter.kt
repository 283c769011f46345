/*
 * Turns screen clicks and permission outcomes into analytics events, app broadcasts and closing
 * the view. Results arrive from the router through the RouterPresenter methods.
 */
package com.jalvenor.melchemistry.ui.camera.permissions

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import moxy.InjectViewState

@InjectViewState
class CameraPermissionsPresenter(
    resources: Resources,
    analytics: AnalyticManager
)
    : CameraPermissions.Presenter(resources, analytics) {

    /**
     * Unlike closeClicked, this closes with no analytics event and no broadcast.
     */
    fun backClicked() {
        view.close()
    }

    /**
     * Dismissing the sheet counts as a denial, so listeners still get the denied broadcast.
     */
    fun closeClicked() {
        permissionsDenied()
    }

    fun useCameraClicked() {
        // The answer comes back later through permissionsGranted or permissionsDenied, called by
        // the router.
        router.askPermissions()
    }

    //================================================================
    // CameraPermissions.RouterPresenter
    //================================================================

    override fun permissionsGranted() {
        // The event is sent first, then the broadcast, and the view closes last.
        analytics.sendEvent("cameraPermissionsAllowed")
        router.sendBroadcast("com.jalvenor.melchemistry.ACTION_PERMISSION_GRANTED")
        view.close()
    }

    override fun permissionsDenied() {
        analytics.sendEvent("cameraPermissionsDenied")
        router.sendBroadcast("com.jalvenor.melchemistry.ACTION_PERMISSION_DENIED")
        view.close()
    }

}
