/*
 * Takes a MEL code either with its data already fetched (newCodeData) or alone (newCode). When
 * only the code is given, it fetches the data first and shows a waiting state until the request
 * ends. A successful fetch ends in newCodeData, which logs the code, vibrates if asked and shows
 * the experiment, the reagent or a not-found state.
 */
package com.jalvenor.melchemistry.ui.code.mel.info

import android.content.res.Resources

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.melcode.MelCodeData
import com.jalvenor.melchemistry.data.melcode.MelCodeManager

import io.reactivex.android.schedulers.AndroidSchedulers

import moxy.InjectViewState

/**
 * Shows the experiment or reagent a MEL code stands for, loading it when only the code is given.
 */
@InjectViewState
class MelCodeInfoPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val melCodes: MelCodeManager
) : MelCodeInfo.Presenter(resources, analytics) {

    fun newCode(code: Int, vibrateOnShow: Boolean) {
        addDisposable(melCodes.requestData(code)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.sendStartWaiting() }
            .doFinally { view.sendStopWaiting() }
            .subscribe({ newCodeData(code, it, vibrateOnShow) }, { view.showNotFound() }))
    }

    fun newCodeData(code: Int, data: MelCodeData, vibrateOnShow: Boolean) {
        analytics.event("melCodeShown").putString("code", code.toString()).send()
        if (vibrateOnShow) view.vibrate()
        when (data) {
            is MelCodeData.Experiment -> view.showExperiment(data.experiment)
            is MelCodeData.Reagent -> view.showReagent(data.substance)
            is MelCodeData.Unknown -> view.showNotFound()
        }
    }
}
