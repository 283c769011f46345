/*
 * Fills the congratulations text with the experiment title on the first view attach, and closes
 * the view when OK is tapped.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.takephoto.congratulations

import android.content.res.Resources
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import moxy.InjectViewState

@InjectViewState
class TakePhotoCongratulationsPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val experimentTitle: String
) : TakePhotoCongratulations.Presenter(resources, analytics) {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The title fills the string resource's format argument.
        view.changeText(resources.getString(R.string.take_photo_congratulations_text, experimentTitle))
    }

    override fun okTapped() = view.close()
}
