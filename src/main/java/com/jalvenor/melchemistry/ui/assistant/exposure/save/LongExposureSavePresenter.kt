/*
 * Answers the save-on-close sheet: both buttons close the view, passing true for save and false
 * for close.
 */
package com.jalvenor.melchemistry.ui.assistant.exposure.save

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import moxy.InjectViewState

@InjectViewState
class LongExposureSavePresenter(
    resources: Resources,
    analytics: AnalyticManager
) : LongExposureSave.Presenter(resources, analytics) {

    override fun closeTapped() = view.close(false)

    override fun saveTapped() = view.close(true)
}
