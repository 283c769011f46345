/*
 * Drives the apology screen. On the first view attach it schedules close after 3000 ms through a
 * clock handler, close asks the view to hide, and onDestroy cancels any tasks still waiting on
 * that handler.
 */
package com.jalvenor.melchemistry.ui.assistant.sorry

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.clock.ClockManager
import moxy.InjectViewState

@InjectViewState
class SorryPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    clock: ClockManager
) : Sorry.Presenter(resources, analytics) {

    private val handler = clock.newHandler()
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Close the screen automatically after three seconds
        handler.runDelayed({ close() }, 3000)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancelling here keeps the delayed close from running after the presenter is destroyed.
        handler.cancelAll()
    }

    fun close() {
        view.hide()
    }
}
