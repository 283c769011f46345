/*
 * Handles a rating by logging it to analytics, showing it and locking the stars. It then shows the
 * thanks text and hides the sheet HIDE_DELAY_MS (1500 ms) later on the clock's handler.
 */
package com.jalvenor.melchemistry.ui.assistant.rate

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import moxy.InjectViewState

/**
 * One rating per sheet: the stars lock, "thank you" shows, and the sheet hides a moment later.
 */
@InjectViewState
class RatePresenter(
    resources: Resources,
    analytics: AnalyticManager,
    clock: ClockManager,
    private val experiment: Experiment
) : Rate.Presenter(resources, analytics) {

    private val handler = clock.newHandler()

    fun ratingChanged(rating: Int) {
        analytics.event("experimentRated")
            .putString("experimentId", experiment.id)
            .putString("rating", rating)
            .send()
        view.setRating(rating)
        view.setRateEnabled(false)
        view.setThankVisible(true)
        handler.runDelayed({ view.hide() }, HIDE_DELAY_MS)
    }

    override fun onDestroy() {
        // Cancelling before super stops a pending hide from running after the presenter is
        // destroyed.
        handler.cancelAll()
        super.onDestroy()
    }

    private companion object {
        const val HIDE_DELAY_MS = 1500L
    }
}
