/*
 * Handles the VR lesson link of the experiment details sheet on top of the shared VR presenter. A
 * tap is logged with the experiment's id. The VR app manager then turns the lesson into a URL,
 * which selectVrType in the base class takes from there. The experiment is read only for its id.
 */
package com.jalvenor.melchemistry.ui.experimentdetails

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.china.ChinaManager
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.vr.VrAppManager
import com.jalvenor.melchemistry.ui.vr.VrPresenter
import moxy.InjectViewState

/**
 * Opens the VR lesson linked to the experiment, through the shared VR flow (VR or 3D, install,
 * sign-in).
 */
@InjectViewState
class ExperimentDetailsVrPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    vrApp: VrAppManager,
    china: ChinaManager,
    auth: AuthManager,
    val experiment: Experiment
) : VrPresenter(resources, analytics, vrApp, china, auth), ExperimentDetails.VrViewPresenter {

    override fun vrLessonClicked(lesson: Experiment.VrLesson) {
        analytics.event("experimentVrLessonTapped").putString("experimentId", experiment.id).send()
        selectVrType(vrApp.getLessonUrl(lesson))
    }
}
