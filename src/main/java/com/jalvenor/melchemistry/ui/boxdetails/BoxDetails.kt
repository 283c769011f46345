/*
 * Defines the box details screen's contract: the router, presenter and view interfaces, the list
 * item types, and two factories that pack a Box and an optional Profile.Parcel into an Intent or
 * into Fragment arguments. BoxDetailsActivity reads the Intent extras back and passes them to
 * newFragment. Either entry point therefore ends with a fragment whose arguments have the same
 * keys. The view's two content calls share one Moxy tag, so a view that attaches later is shown
 * only the latest content state.
 */
package com.jalvenor.melchemistry.ui.boxdetails

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.delivery.Delivery
import com.jalvenor.melchemistry.data.model.box.Box
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.base.presenter.BaseSearchPresenter
import com.jalvenor.melchemistry.ui.base.view.LoadingView
import com.jalvenor.melchemistry.ui.base.view.NoInternetView
import com.jalvenor.melchemistry.ui.base.view.SearchView
import com.jalvenor.melchemistry.ui.experiments.Experiments
import com.jalvenor.melchemistry.ui.experiments.adapter.holder.ExperimentModule

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategyType

object BoxDetails {

    interface RouterProvider : Mvp.RouterProvider<Router>
    interface Router : Mvp.Router {
        fun openExperimentDetails(experiment: Experiment)
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun confirmClicked()
        fun experimentClicked(experiment: Experiment)
    }

    interface View : LoadingView, NoInternetView, SearchView {
        /**
         * Under Moxy's AddToEndSingleTagStrategy, a new call removes any queued command with the
         * same tag. If showExperiments is followed by showEmpty, a view that attaches afterwards
         * receives only showEmpty.
         */
        @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "content")
        fun showExperiments(header: Item.Header?, items: List<Item>)

        @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "content")
        fun showEmpty()
    }

    enum class HeaderButton { None, Confirm, Support }
    /**
     * Each nested kind passes a fixed ItemType to the private constructor. The set of items is
     * closed to these three, and callers can switch on type without type checks.
     */
    sealed class Item private constructor(val type: ItemType) {
        object Skeleton : Item(ItemType.Skeleton)
        /**
         * header is the item shown above the list. showExperiments takes it as a separate,
         * nullable argument alongside the items.
         */
        class Header constructor(
                val box: Profile.BoxState,
                val deliveryStatus: Delivery.Status,
                val parcel: Profile.Parcel,
                val button: HeaderButton
        ) : Item(ItemType.Header)

        data class ExperimentInBox(val experiment: ExperimentModule.Model) : Item(ItemType.Experiment)
    }

    enum class ItemType { Skeleton, Header, Experiment }


    /**
     * Binds the search presenter's generics to this screen's experiment model, View and Router. It
     * also exposes the ViewPresenter click callbacks, which concrete subclasses must implement.
     */
    abstract class Presenter(resources: Resources, analytics: AnalyticManager)
        : BaseSearchPresenter<Experiments.ExperimentModel, View, Router>(resources, analytics), ViewPresenter

    data class Options(val showOnlyExperimentsWithAssistant: Boolean)
    data class Model(val boxState: Profile.BoxState, val experiments: List<Experiments.ExperimentModel>)

    /**
     * The box key "com.jalvenor.BOX" is written as a literal in newIntent, newFragment and
     * BoxDetailsActivity, and all three must stay identical.
     */
    const val KEY_PARCEL = "parcel"
    /**
     * Builds an explicit Intent for BoxDetailsActivity. The parcel extra is written only when
     * parcel is non-null, so in the null case the activity reads KEY_PARCEL back as null.
     */
    fun newIntent(context: Context, box: Box, parcel: Profile.Parcel?): Intent {
        return with(Intent(context, BoxDetailsActivity::class.java)) {
            putExtra("com.jalvenor.BOX", box)
            parcel?.let { putExtra(KEY_PARCEL, it) }
            // with returns its block's last expression. This line makes the configured Intent the
            // result instead of Unit.
            this
        }
    }

    /**
     * Mirrors newIntent for embedding the screen: the same two keys go into the fragment's
     * arguments Bundle, and KEY_PARCEL is left out when parcel is null.
     */
    fun newFragment(box: Box, parcel: Profile.Parcel?): Fragment {
        return with(BoxDetailsFragment()) {
            arguments = Bundle().apply {
                putParcelable("com.jalvenor.BOX", box)
                parcel?.let { putParcelable(KEY_PARCEL, it) }
            }
            this
        }
    }
}
