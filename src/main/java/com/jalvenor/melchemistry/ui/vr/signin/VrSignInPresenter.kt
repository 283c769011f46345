package com.jalvenor.melchemistry.ui.vr.signin

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import moxy.InjectViewState

@InjectViewState
class VrSignInPresenter(
    resources: Resources,
    analytics: AnalyticManager
) : Mvp.Presenter<VrSignIn.View, VrSignIn.Router>(resources, analytics) {

    fun skipClicked() {
        router.finishWithSkip()
    }

    fun signInClicked() {
        router.finishWithSignIn()
    }
}
