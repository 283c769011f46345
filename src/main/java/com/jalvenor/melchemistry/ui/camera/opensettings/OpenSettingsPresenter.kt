/*
 * Handles the prompt to open settings: both buttons close the screen, and the settings button
 * first opens settings through the router.
 */
package com.jalvenor.melchemistry.ui.camera.opensettings

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import moxy.InjectViewState

@InjectViewState
class OpenSettingsPresenter(
    resources: Resources,
    analytics: AnalyticManager
) : OpenSettings.Presenter(resources, analytics) {

    override fun closeTapped() {
        view.close()
    }

    override fun settingsTapped() {
        router.openSettings()
        view.close()
    }
}
