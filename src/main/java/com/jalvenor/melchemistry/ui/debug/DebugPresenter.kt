/*
 * Fills the debug screen from DebugManager and FeatureManager on first attach, then writes each
 * control change to DebugManager and, for the unreleased switch and the locale, echoes it back to
 * the view. Feature rows get their titles once, and their states are redrawn separately. Each
 * state row shows the debug override next to whether FeatureManager reports the feature as
 * enabled.
 */
package com.jalvenor.melchemistry.ui.debug

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.debug.DebugFeatureState
import com.jalvenor.melchemistry.data.debug.DebugManager
import com.jalvenor.melchemistry.data.feature.Feature
import com.jalvenor.melchemistry.data.feature.FeatureManager
import moxy.InjectViewState

/**
 * Each change goes to DebugManager, which stores it; Core reads the locale and domain from there
 * on every request.
 */
@InjectViewState
class DebugPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val debug: DebugManager,
    val features: FeatureManager
) : Debug.Presenter(resources, analytics) {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        view.updateUnreleased(debug.showUnreleased)
        view.showLocales(debug.allLocales)
        view.updateLocale(debug.locale)
        // A feature without a title is listed by its id.
        view.showFeatures(debug.allFeatures.map { Debug.FeatureInfo(it, features.getFeatureTitle(it) ?: it.id) })
        updateFeatures()
        // The view gets both the domain FeatureManager reports and the override stored in
        // DebugManager.
        view.showDomain(features.domain)
        view.updateDomain(debug.domain)
    }

    override fun getTitle() = "Debug"

    override fun unreleasedChanged(newChecked: Boolean) {
        debug.changeShowUnreleased(newChecked)
        view.updateUnreleased(newChecked)
    }

    override fun localeSelected(newSelected: String?) {
        debug.changeLocale(newSelected)
        view.updateLocale(newSelected)
    }

    override fun featureChanged(feature: Feature, debugState: DebugFeatureState) {
        debug.changeFeatureState(feature, debugState)
        // All feature rows are redrawn, and the enabled flag of each is read again from
        // FeatureManager.
        updateFeatures()
    }

    /**
     * A blank field means the default domain.
     */
    override fun domainChanged(newDomain: String) {
        // The view is not updated here, unlike the other handlers.
        debug.changeDomain(newDomain.ifBlank { null })
    }

    private fun updateFeatures() {
        view.updateFeatures(debug.allFeatures.map {
            Debug.FeatureStateInfo(it, debug.getFeatureState(it), features.isFeatureEnabled(it))
        })
    }
}
