/*
 * Defines the contract for an experiments screen built on Moxy MVP. A factory packs a product and
 * three display flags into fragment arguments. ExperimentModel holds what a presenter works with,
 * and its toItem turns it into list rows for the view. The Router, View and ViewPresenter
 * interfaces connect the pieces. The abstract presenter takes its search handling from a base
 * typed on ExperimentModel, and the view receives its whole list through a single showData call.
 */
package com.jalvenor.melchemistry.ui.experiments

import android.content.res.Resources
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.model.box.Box
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.photo.upload.PhotoUpload
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.base.presenter.BaseSearchPresenter
import com.jalvenor.melchemistry.ui.base.view.LoadingView
import com.jalvenor.melchemistry.ui.base.view.NoInternetView
import com.jalvenor.melchemistry.ui.base.view.SearchView
import com.jalvenor.melchemistry.ui.experiments.adapter.holder.ExperimentModule
import com.jalvenor.melchemistry.ui.promotion.Promotion

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object Experiments {

    const val KEY_PRODUCT = "product"
    const val KEY_ADD_TOOLBAR = "addToolbar"
    const val KEY_SHOW_ALL_PRODUCTS_BUTTON = "showAllProdcutsButton"

    /**
     * Builds an ExperimentsFragment whose arguments bundle holds the product as a Parcelable and
     * the three flags as booleans. Whatever reads these arguments must use exactly the same keys,
     * so renaming a key here means renaming it there too.
     */
    fun newFragment(
        product: Product,
        useParentForSearch: Boolean = false,
        addToolbar: Boolean = true,
        showAllProductsButton: Boolean = false,
    ): Fragment {
        return ExperimentsFragment().apply {
            arguments = Bundle().apply {
                putParcelable(KEY_PRODUCT, product)
                // This key is a string literal, not one of the constants above, so any reader has
                // to repeat the literal exactly.
                putBoolean("useParentForSearch", useParentForSearch)
                putBoolean(KEY_ADD_TOOLBAR, addToolbar)
                putBoolean(KEY_SHOW_ALL_PRODUCTS_BUTTON, showAllProductsButton)
            }
        }
    }

    /**
     * Lock status for an experiment's retail block; None is its own state, separate from Locked.
     */
    enum class RetailState {
        None,
        Locked,
        Unlocked,
    }

    /**
     * Presenter-side model that pairs one experiment with its boxes and with user-specific status
     * such as profile state, active timer and photo upload progress.
     */
    data class ExperimentModel(
        val experiment: Experiment,
        val boxes: List<Box>,
        val profileIndex: Int?,
        val state: Profile.ExperimentState?,
        val retailState: RetailState,
        val activeTimerId: String?,
        val photoUploadStatus: PhotoUpload.Status
    ) {
        /**
         * Wraps the model as an ExperimentItem using the given options. Only experiment, boxes,
         * photoUploadStatus and retailState are carried into the item; profileIndex, state and
         * activeTimerId stay on this model.
         */
        fun toItem(options: ExperimentModule.Options) = Item.ExperimentItem(ExperimentModule.Model(
            experiment = experiment,
            boxes = boxes,
            photoUploadStatus = photoUploadStatus,
            retailState = retailState,
            options = options
        ))
    }

    data class Options(val product: Product, val showOnlyExperimentsWithAssistant: Boolean)

    /**
     * Declaration order matters because of() maps an int back by ordinal: Skeleton is 0,
     * Experiment 1, Retail 2, RatePhoto 3. Reordering the entries changes those numbers.
     */
    enum class ItemType {
        Skeleton,
        Experiment,
        Retail,
        RatePhoto;

        companion object {
            /**
             * Reverses ordinal, e.g. of(2) returns Retail; an index outside 0..3 throws
             * ArrayIndexOutOfBoundsException.
             */
            fun of(ordinal: Int): ItemType {
                return values()[ordinal]
            }
        }
    }

    /**
     * Rows of the experiments list. Each subtype fixes its ItemType through the constructor, so
     * type always matches the subclass.
     */
    sealed class Item(val type: ItemType) {

        object Skeleton : Item(ItemType.Skeleton)

        data class ExperimentItem(
            val data: ExperimentModule.Model
        ) : Item(ItemType.Experiment)

        data class Retail(
            val data: Promotion.Model
        ) : Item(ItemType.Retail)

        object RatePhotos : Item(ItemType.RatePhoto)

    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface Router : Mvp.Router {
        fun openExperimentDetails(experiment: Experiment)
        fun openRetailLearnMore(product: Product)
        fun openWebLearnMore(product: Product)
    }

    /**
     * Combines loading, no-internet and search behavior with one call that replaces the whole
     * shown list.
     */
    interface View : LoadingView, NoInternetView, SearchView {
        /**
         * AddToEndSingleStrategy keeps only the most recent showData in Moxy's queue, so a
         * re-attached view gets just the newest list.
         */
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showData(list: List<Item>)
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun itemClicked(experiment: Experiment)
        fun retailLearnMoreButtonClicked(number: Int)
    }

    /**
     * Base for concrete presenters: search handling comes from BaseSearchPresenter with
     * ExperimentModel as its item type, while the click callbacks of ViewPresenter are left for
     * subclasses to implement.
     */
    abstract class Presenter(resources: Resources, analytics: AnalyticManager) :
        BaseSearchPresenter<ExperimentModel, View, Router>(resources, analytics),
        ViewPresenter

}
