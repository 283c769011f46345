/*
 * Defines the contract for a screen that picks a reminder time. A Variant is either a specific
 * Date or Other. The presenter serves both the view and a router, and the router opens a custom
 * time picker for the Other case. Helper functions pass the time between screens as epoch
 * milliseconds under KEY_TIME.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.reminder

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import java.util.Date
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object ReminderSelectTime {
    const val KEY_TIME = "time"

    sealed class Variant {
        object Other: Variant()
        data class Specific(val time: Date): Variant()
    }

    interface Router : Mvp.Router {
        /**
         * The picker starts at defaultTime, and the chosen Date comes back to the presenter
         * through customTimeSelected.
         */
        fun showCustomTimePicker(defaultTime: Date)
    }

    interface RouterPresenter {
        fun customTimeSelected(time: Date)
    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface View : Mvp.View {
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showVariants(
            variants: List<Variant>,
            selected: Variant?
        )

        @StateStrategyType(SkipStrategy::class)
        fun finish()

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun changeResult(time: Date?)
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun closed()
        fun cancelClicked()
        fun variantClicked(variant: Variant)
    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter, RouterPresenter

    fun newIntent(context: Context, time: Date? = null): Intent {
        return Intent(context, ReminderSelectTimeActivity::class.java).apply {
            if (time != null) {
                putExtra(KEY_TIME, time.time)
            }
        }
    }

    fun parseResult(intent: Intent): Date? {
        // The time is read only when the extra is present, so a missing extra yields null rather
        // than Date(0).
        return if (intent.hasExtra(KEY_TIME)) {
            Date(intent.getLongExtra(KEY_TIME, 0))
        } else null
    }

    /**
     * Matches newIntent: a null time leaves KEY_TIME out, and parseResult turns that back into
     * null.
     */
    fun makeResult(time: Date?): Intent {
        return Intent().apply {
            if (time != null) {
                putExtra(KEY_TIME, time.time)
            }
        }
    }
}
