/*
 * Holds the retail-unlocked screen's contract: launch helpers, the display model, and the view,
 * presenter and router interfaces. Both helpers store the experiment under the same key. The
 * activity reads that key from its intent and the fragment reads it from its arguments, so all
 * four places must use the same string.
 */
package com.jalvenor.melchemistry.ui.retail.unlocked

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object RetailUnlocked {

    fun newIntent(context: Context, experiment: Experiment): Intent {
        val intent = Intent(context, RetailUnlockedActivity::class.java)
        intent.putExtra("com.jalvenor.EXPERIMENT", experiment)
        return intent
    }

    fun newFragment(experiment: Experiment): RetailUnlockedFragment {
        val fragment = RetailUnlockedFragment()
        val bundle = Bundle()
        bundle.putParcelable("com.jalvenor.EXPERIMENT", experiment)
        fragment.arguments = bundle
        return fragment
    }

    /**
     * title is non-null, while imageUrl and description may be null; the fragment passes imageUrl
     * straight to the image loader and puts description straight into its text view.
     */
    data class Model(
        val imageUrl: String?,
        val title: String,
        val description: String?
    )

    interface View : Mvp.View {

        /**
         * With this strategy only the newest showData is kept for replay, because a new call
         * replaces the earlier one.
         */
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showData(model: Model)

    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {

        fun laterTapped()

        fun startTapped()

        fun imageTapped()

    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter

    interface Router : Mvp.Router {

        fun close()

        fun startExperiment(experiment: Experiment)

    }

    interface RouterProvider : Mvp.RouterProvider<Router>

}
