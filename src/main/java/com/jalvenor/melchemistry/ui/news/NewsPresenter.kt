/*
 * Builds the news feed screen by turning repository news into view models, filtering them by
 * product and pushing a list of view items to the view. loadFromRepository joins the news stream
 * with cached experiments, prepareToShow applies the product filter to each emission, and
 * handleResponse stores the result, renders it and preloads media. items, productsForFilter,
 * selectedProducts and sharingIds are shared state that updateNews and updateFilter read on every
 * call. Toggling a product reloads cached data so the filter is applied again, while sharing start
 * and stop only rebuild the list already held.
 */
package com.jalvenor.melchemistry.ui.news

import android.content.res.Resources

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.feature.FeatureManager
import com.jalvenor.melchemistry.data.feature.Features
import com.jalvenor.melchemistry.data.media.ImageManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.model.news.NewsItem
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.data.product.ProductManager
import com.jalvenor.melchemistry.data.product.Products
import com.jalvenor.melchemistry.data.promo.PromotionManager
import com.jalvenor.melchemistry.data.repository.ExperimentRepository
import com.jalvenor.melchemistry.data.repository.NewsRepository
import com.jalvenor.melchemistry.data.repository.Repository
import com.jalvenor.melchemistry.data.retail.RetailManager
import com.jalvenor.melchemistry.ui.base.presenter.BaseLoadPresenter
import com.jalvenor.melchemistry.ui.promotion.Promotion
import com.jalvenor.melchemistry.ui.retail.RetailAnalytics
import com.jalvenor.melchemistry.util.file.Filenames
import com.jalvenor.melchemistry.util.kotlin.listOfCopies
import com.jalvenor.melchemistry.util.kotlin.pairOf

import io.reactivex.Flowable
import io.reactivex.rxkotlin.Flowables

import moxy.InjectViewState

@InjectViewState
class NewsPresenter(
        resources: Resources,
        analytics: AnalyticManager,
        private val news: NewsRepository,
        private val expeiments: ExperimentRepository,
        private val retail: RetailManager,
        private val promotion: PromotionManager,
        private val features: FeatureManager,
        private val products: ProductManager,
        private val videos: VideoManager,
        private val images: ImageManager
) : News.Presenter(resources, analytics) {

    fun onVisibleToUser() {
        analytics.sendScreen("NewsList")
    }

    /**
     * combineLatest emits only after both streams have emitted once, then again whenever either
     * one emits, so every new news or experiment list rebuilds all models.
     */
    override fun loadFromRepository(cacheLevel: Repository.CacheLevel): Flowable<List<News.Model>> {
        val news2 = news.getNews(cacheLevel)
                .doOnNext {
                    // Recomputes which products the filter offers from the news just received,
                    // kept in the order of activeProducts; for example news with products A, B, A
                    // and active products [B, C, A] give [B, A].
                    val allProducts = it.map { it.product }
                            .distinct()
                            .toSet()
                    productsForFilter = products.activeProducts
                            .filter { allProducts.contains(it) }
                    // false updates the selection and filter view only, without calling
                    // reloadCached from inside the load itself.
                    updateFilter(false)
                }

        // Experiments are always read with ForceCache, whatever cache level the news request uses.
        val experiments2 = expeiments.getExperiments(Repository.CacheLevel.ForceCache)

        return Flowables.combineLatest(news2, experiments2)
                .map { (news, experiments) ->
                    news.map { item ->
                        val experimentPairs = item.relatedExperiments?.mapNotNull {
                            val experiment = experiments.firstOrNull { f -> f.id == it.id }
                            // A related experiment is dropped when no loaded experiment has its id
                            // or its title is null or blank, so an item referencing ids 5 and 9
                            // with only 5 loaded keeps one entry.
                            if (experiment != null && !it.title.isNullOrBlank()) {
                                pairOf(it, experiment)
                            } else {
                                null
                            }
                        }
                        val relatedExperiments = experimentPairs?.map {
                            // The product comes from the matched experiment, not from the news
                            // item.
                            News.Model.RelatedExperiment(it.first.id, it.first.title?.capitalize()
                                    ?: "", it.second.product)
                        }

                        // Null when the item has no video; the thumbnail URL is this prepared URL
                        // with its extension changed to png.
                        val preparedVideoUrl = item.videoUrl?.let {
                            videos.prepareVideoUrl(url = it,
                                    useLowQuality = false,
                                    maxSize = LARGE_MAX_SIZE)
                        }

                        return@map News.Model(item = item,
                                filteredRelatedExperiments = relatedExperiments,
                                product = item.product,
                                preparedVideoUrl = preparedVideoUrl,
                                preparedThumbnailUrl = preparedVideoUrl?.let {
                                    Filenames.changeExtension(it, "png")
                                })
                    }
                }
    }

    override fun prepareToShow(items: Flowable<List<News.Model>>): Flowable<List<News.Model>> {
        // The filter reads selectedProducts at the moment each list is emitted.
        return items.map(::applyFilter)
    }

    private fun applyFilter(data: List<News.Model>): List<News.Model> {
        // An empty selection means no filtering; with {A} selected, items with products A, B, A
        // leave two items.
        return if (selectedProducts.isEmpty()) {
            data
        } else {
            data.filter { selectedProducts.contains(it.product) }
        }
    }

    /**
     * Each preload list takes the first PRELOAD_COUNT non-null URLs, so items without a URL don't
     * use up the count.
     */
    override fun handleResponse(items: List<News.Model>, indicator: BaseLoadPresenter.LoadingIndicator) {
        super.handleResponse(items, indicator)

        this.items = items
        updateNews()

        val preparedVideoUrls = items
                .mapNotNull {
                    it.preparedVideoUrl
                }
                .take(PRELOAD_COUNT)
        videos.preload(preparedVideoUrls)

        val preparedThumbnailUrls = items
                .mapNotNull {
                    it.preparedThumbnailUrl
                }
                .take(PRELOAD_COUNT)
        images.preloadImagesBig(preparedThumbnailUrls, ImageManager.CacheLevel.Disk).subscribe()

        val imageUrls = items
                .mapNotNull {
                    it.item.imageUrl
                }
                .take(PRELOAD_COUNT)
        images.preloadImagesBig(imageUrls, ImageManager.CacheLevel.Disk).subscribe()
    }

    private fun updateNews() {
        val data = mutableListOf<News.Item>()

        // Evaluated once per rebuild, so every insertion point in this pass sees the same answer.
        val showPromotion = features.isFeatureEnabled(Features.promotion) && promotion.needPromotion

        items
                .map { item ->
                    item.copy(showSharingSpinner = sharingIds.contains(item.item.id))
                }.forEachIndexed { i, it ->
                    // a promotion block may be inserted before some of the news items
                    if (showPromotion) {
                        val index = Promotion.promotionToInsertBeforeIndex(0, i, Products.chemistry)
                        if (index != null) {
                            data.add(News.Item.Retail(index))
                        }
                    }
                    // Only the exact value "video" selects the video cell; any other content type,
                    // including null, is shown as an image.
                    if (it.item.contentType == "video") {
                        data.add(News.Item.Video(it))
                    } else {
                        data.add(News.Item.Image(it))
                    }
                }

        view.showNews(data)
    }

    override fun getTitle(): String {
        return resources.getString(R.string.bottom_navigation_best_news_label)
    }

    override fun showSkeleton() {
        // Three placeholder items stand in for the list while loading.
        view.showNews(listOfCopies(3, News.Item.Skeleton))
    }

    override fun hideSkeleton() {
        view.showNews(listOf())
    }

    override fun relatedExperimentClicked(item: NewsItem, experiment: News.Model.RelatedExperiment) {
        analytics.event("newsRelatedExperimentButtonTapped")
                .putString("newsId", item.id)
                .putString("experimentId", experiment.id)
                .send()

        // Looks the experiment up by id in the cache and opens it when it emits; the subscription
        // is registered through addDisposable.
        addDisposable(expeiments
                .getExperimentFromCache(experiment.id)
                .subscribe {
                    router.showExperiment(it)
                })
    }

    override fun shareClicked(item: NewsItem) {
        // Videos are shared with the same URL preparation as the feed; a missing video or image
        // URL throws IllegalArgumentException.
        val url = if (item.contentType == "video") {
            item.videoUrl?.let {
                videos.prepareVideoUrl(url = it,
                        useLowQuality = false,
                        maxSize = LARGE_MAX_SIZE)
            } ?: throw IllegalArgumentException()
        } else {
            item.imageUrl ?: throw IllegalArgumentException()
        }
        router.share(item.id, url, item.title, item.description)
    }

    override fun sharingStarted(id: Int) {
        // A list, not a set: an id started twice stays marked until it is stopped twice, since
        // remove drops one occurrence.
        sharingIds.add(id)
        updateNews()
    }

    override fun sharingStopped(id: Int) {
        sharingIds.remove(id)
        updateNews()
    }

    override fun retailLearnMoreButtonClicked(number: Int) {
        // The event name embeds the number, so 2 gives "retailNewsListLearnMore2Tapped".
        val builder = analytics.event("retailNewsListLearnMore${number}Tapped")
        RetailAnalytics.putParams(builder, retail)
                .send()
        // The in-app screen opens only in retail mode with openWebForLearnMore disabled; every
        // other case opens the web page.
        if (retail.isRetailMode && features.isFeatureEnabled(Features.openWebForLearnMore).not()) {
            router.openRetailLearnMore()
        } else {
            router.openWebLearnMore()
        }
    }

    private fun updateFilter(restartSearch: Boolean) {
        // Drops selections no longer offered; with productsForFilter [A, B] and selection {B, C},
        // the selection becomes {B}.
        val obsoleteProducts = selectedProducts.filter { !productsForFilter.contains(it) }
        selectedProducts.removeAll(obsoleteProducts)
        if (productsForFilter.isEmpty()) {
            selectedProducts.clear()
        }
        // With fewer than two products there is nothing to choose between, so the filter is
        // hidden.
        if (productsForFilter.size < 2) {
            view.hideFilter()
        } else {
            view.updateFilter(productsForFilter, selectedProducts)
        }
        if (restartSearch) {
            // Reloading cached data runs prepareToShow again so the new selection takes effect.
            reloadCached()
        }
    }

    override fun filterProductToggled(product: Product) {
        if (selectedProducts.contains(product)) {
            selectedProducts.remove(product)
        } else {
            selectedProducts.add(product)
        }
        updateFilter(true)
    }

    companion object {
        /**
         * Size cap used for both displayed and shared video URLs.
         */
        private const val LARGE_MAX_SIZE = 1920
    }

    private var items: List<News.Model> = listOf()
    private var productsForFilter: List<Product> = listOf()
    /**
     * Products the user picked; empty means all items are shown.
     */
    private val selectedProducts: MutableSet<Product> = mutableSetOf()
    private val sharingIds: MutableList<Int> = mutableListOf()

    private val PRELOAD_COUNT = 15
}
