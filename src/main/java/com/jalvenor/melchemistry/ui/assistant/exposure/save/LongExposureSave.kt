/*
 * Declares the contract of a save dialog opened through newIntent: the presenter receives the taps
 * from the close and save buttons, and it answers with a single close(ok) call on the view. The
 * abstract Presenter joins this View to the shared Mvp base with no router.
 */
package com.jalvenor.melchemistry.ui.assistant.exposure.save

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object LongExposureSave {

    fun newIntent(context: Context): Intent {
        return Intent(context, LongExposureSaveActivity::class.java)
    }

    interface View : Mvp.View {
        /**
         * AddToEndSingle keeps only the latest close command and replays it to a view that
         * attaches later, so a close requested while no view is attached is not lost.
         */
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun close(ok: Boolean)
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun closeTapped()
        fun saveTapped()
    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Mvp.NoRouter>(resources, analytics), ViewPresenter
}
