package com.jalvenor.melchemistry.ui.vr.instructions

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.local.PreferencesRepository
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import moxy.InjectViewState

@InjectViewState
class VrInstructionsPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val preferences: PreferencesRepository,
    val url: String?
) : Mvp.Presenter<VrInstructions.View, VrInstructions.Router>(resources, analytics) {

    fun cancelClicked() {
        view.hide()
    }

    fun openClicked() {
        val url = url
        if (url == null) view.hide() else router.openUrl(url)
    }
}
