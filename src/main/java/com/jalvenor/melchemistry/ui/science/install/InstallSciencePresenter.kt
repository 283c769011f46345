/*
 * Handles the screen's only action: a download tap sends the router to the Google Play page of a
 * fixed package name.
 */
package com.jalvenor.melchemistry.ui.science.install

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import moxy.InjectViewState

@InjectViewState
class InstallSciencePresenter(
    resources: Resources,
    analytics: AnalyticManager
) : InstallScience.Presenter(resources, analytics) {

    override fun downloadButtonTapped() {
        router.openGooglePlay("com.jalvenor.melchemistry")
    }
}
