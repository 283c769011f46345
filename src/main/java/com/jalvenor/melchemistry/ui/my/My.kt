/*
 * Declares the contract for the "My" experiments screen: a fragment factory, the router actions it
 * can trigger, the view the presenter drives and the clicks the view reports back. The abstract
 * Presenter joins these to BaseSearchPresenter over ExperimentModel items, so a concrete presenter
 * gets the shared search and loading handling and only has to add the screen's own clicks.
 */
package com.jalvenor.melchemistry.ui.my

import android.content.res.Resources
import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.base.presenter.BaseSearchPresenter
import com.jalvenor.melchemistry.ui.base.view.LoadingView
import com.jalvenor.melchemistry.ui.base.view.NoInternetView
import com.jalvenor.melchemistry.ui.base.view.SearchView
import com.jalvenor.melchemistry.ui.experiments.Experiments
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object My {
    /**
     * Hands out a new MyFragment on each call, so callers never share an instance.
     */
    fun newFragment(): Fragment {
        return MyFragment()
    }

    data class Options(
        val showOnlyExperimentsWithAssistant: Boolean
    )

    interface Router : Mvp.Router {
        fun openExperimentDetails(experiment: Experiment)
        fun openRatePhoto()
        fun openNews()
    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface View : LoadingView, NoInternetView, SearchView {
        /**
         * With AddToEndSingleStrategy only the latest showData call is kept for replay, so a view
         * that attaches again gets the newest list rather than every earlier one.
         */
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showData(data: List<Experiments.Item>)
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun readNewsClicked()
        fun itemClicked(experiment: Experiment)
        fun ratePhotoClicked()
    }

    /**
     * Left abstract so that a concrete presenter supplies the ViewPresenter click handlers.
     */
    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : BaseSearchPresenter<Experiments.ExperimentModel, View, Router>(resources, analytics),
        ViewPresenter
}
