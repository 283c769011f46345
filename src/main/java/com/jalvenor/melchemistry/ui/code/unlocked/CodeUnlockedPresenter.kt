/*
 * Closes the code-unlocked screen when OK is tapped; the presenter keeps no other state.
 */
package com.jalvenor.melchemistry.ui.code.unlocked

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import moxy.InjectViewState

@InjectViewState
class CodeUnlockedPresenter(
    resources: Resources,
    analytics: AnalyticManager
) : CodeUnlocked.Presenter(resources, analytics) {

    override fun okTapped() {
        view.close()
    }
}
