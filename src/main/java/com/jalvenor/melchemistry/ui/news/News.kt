/*
 * Declares the contract for the news screen: the View receives the feed items and the product
 * filter state, the Router handles navigation and sharing, and the abstract Presenter joins the
 * load base class with both presenter interfaces. Feed entries are Item subclasses tagged by
 * ItemType. Image and video entries carry a Model built around a NewsItem, and retail entries
 * carry a Promotion.Model.
 */
package com.jalvenor.melchemistry.ui.news

import android.content.res.Resources
import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.model.news.NewsItem
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.base.presenter.BaseLoadPresenter
import com.jalvenor.melchemistry.ui.base.view.LoadingView
import com.jalvenor.melchemistry.ui.base.view.NoInternetView
import com.jalvenor.melchemistry.ui.promotion.Promotion
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.StateStrategyType

object News {

    interface View : LoadingView, NoInternetView, Mvp.View {

        /**
         * Every call is appended and replayed in order to a re-attached view, so earlier lists are
         * kept too.
         */
        @StateStrategyType(AddToEndStrategy::class)
        fun showNews(items: List<Item>)

        /**
         * Shares the "products" tag with hideFilter, so only the latest of the two stays queued
         * and a restored view gets either the filter or its hiding.
         */
        @StateStrategyType(tag = "products", value = AddToEndSingleTagStrategy::class)
        fun updateFilter(all: List<Product>, selected: Set<Product>)

        @StateStrategyType(tag = "products", value = AddToEndSingleTagStrategy::class)
        fun hideFilter()

    }

    interface Router : Mvp.Router {
        fun openRetailLearnMore()
        fun openWebLearnMore()
        fun showExperiment(experiment: Experiment)

        fun share(id: Int, url: String, title: String?, text: String?)
    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun filterProductToggled(product: Product)
        fun retailLearnMoreButtonClicked(itemId: Int)
        fun relatedExperimentClicked(newsItem: NewsItem, experiment: Model.RelatedExperiment)

        fun shareClicked(newsItem: NewsItem)
    }

    interface RouterPresenter : Mvp.RouterPresenter {
        fun sharingStarted(itemId: Int)
        fun sharingStopped(itemId: Int)
    }

    /**
     * Has no body of its own: it only binds the Model, View and Router types to BaseLoadPresenter
     * and adds both presenter interfaces.
     */
    abstract class Presenter(resources: Resources, analytics: AnalyticManager) : BaseLoadPresenter<Model, View, Router>(resources, analytics), ViewPresenter, RouterPresenter

    /**
     * showSharingSpinner has a default but comes before required parameters, so a caller that
     * omits it must name the arguments after it.
     */
    data class Model(
        val item: NewsItem,
        val filteredRelatedExperiments: List<Model.RelatedExperiment>?,
        val showSharingSpinner : Boolean = false,
        val product: Product?,
        val preparedVideoUrl: String?,
        val preparedThumbnailUrl: String?
    ) {
        data class RelatedExperiment(
            val id: Long,
            val title: String,
            val product: Product
        )
    }

    /**
     * Each subclass constructor fixes type, so an item always reports the ItemType that matches
     * its class.
     */
    sealed class Item(val type: ItemType) {
        open class BaseNews(val data: Model, type: ItemType) : Item(type)

        class Image(data: Model) : BaseNews(data, ItemType.Image)
        class Video(data: Model) : BaseNews(data, ItemType.Video)
        class Retail(val data: Promotion.Model) : Item(ItemType.Retail)
        object Skeleton : Item(ItemType.Skeleton)

    }

    enum class ItemType {
        Image,
        Video,
        Retail,
        Skeleton;

        companion object {
            /**
             * Reverses ordinal, so of(2) gives Retail. A value outside 0..3 throws, and reordering
             * the constants changes every mapping.
             */
            fun of(ordinal: Int): ItemType {
                return values()[ordinal]
            }
        }

    }

    fun newFragment(): Fragment {
        return NewsFragment()
    }

}
