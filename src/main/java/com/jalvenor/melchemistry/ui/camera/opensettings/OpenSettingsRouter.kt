/*
 * Carries out the settings screen's only navigation action by handing the fragment's context to
 * the app-wide ExternalRouting to open this app's settings.
 */
package com.jalvenor.melchemistry.ui.camera.opensettings

import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.routing.ExternalRouting

class OpenSettingsRouter(fragment: BaseFragment,
                         private val routing: ExternalRouting): FragmentRouter(fragment),
                                                                OpenSettings.Router
{
    override fun openSettings() {
        routing.openAppSettings(context)
    }
}
