/*
 * Loads and shows the experiment list of one product as a load presenter. The base class asks for
 * data by cache level, and this class builds the cells through ExperimentModels, filters and sorts
 * them, and turns them into list items. The filter is shared state: the profile callback sets its
 * profile on each rebuild, and prepareToShow gives it the current search query before filtering.
 * Promotion cells may be placed among the experiments when the feature and the promotion manager
 * allow it. Taps open the details or a learn-more screen.
 */
package com.jalvenor.melchemistry.ui.experiments

import android.content.res.Resources
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.assistant.AssistantManager
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.debug.DebugManager
import com.jalvenor.melchemistry.data.feature.FeatureManager
import com.jalvenor.melchemistry.data.feature.Features
import com.jalvenor.melchemistry.data.media.ImageManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.photo.upload.PhotoUploadManager
import com.jalvenor.melchemistry.data.product.ProductManager
import com.jalvenor.melchemistry.data.promo.PromotionManager
import com.jalvenor.melchemistry.data.repository.BoxRepository
import com.jalvenor.melchemistry.data.repository.ExperimentRepository
import com.jalvenor.melchemistry.data.repository.Repository
import com.jalvenor.melchemistry.data.retail.RetailManager
import com.jalvenor.melchemistry.ui.base.presenter.BaseLoadPresenter
import com.jalvenor.melchemistry.ui.experiments.adapter.holder.ExperimentModule
import com.jalvenor.melchemistry.ui.products.ProductsFormatter
import com.jalvenor.melchemistry.ui.promotion.Promotion
import com.jalvenor.melchemistry.ui.retail.RetailAnalytics
import com.jalvenor.melchemistry.util.kotlin.listOfCopies
import io.reactivex.Flowable
import moxy.InjectViewState

/**
 * The experiments of one product: cache then server, filtered by product, assistant and released
 * state, searched and sorted by ExperimentsFilter.
 */
@InjectViewState
class ExperimentsPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    private val experiments: ExperimentRepository,
    private val boxes: BoxRepository,
    private val images: ImageManager,
    private val videos: VideoManager,
    private val auth: AuthManager,
    private val retail: RetailManager,
    private val promotion: PromotionManager,
    private val features: FeatureManager,
    private val products: ProductManager,
    private val assistants: AssistantManager,
    private val debug: DebugManager,
    private val photoUpload: PhotoUploadManager,
    private val options: Experiments.Options
) : Experiments.Presenter(resources, analytics) {

    /**
     * The released-only check is a lambda, so a change to the debug settings applies at the next
     * filtering; unreleased experiments show only when debug mode and showUnreleased are both on.
     */
    private val filter = ExperimentsFilter(ExperimentsFilter.Options(
        showOnlyReleasedProvider = { !(debug.isDebugEnabled && debug.showUnreleased) },
        showOnlyExperimentsWithAssistant = options.showOnlyExperimentsWithAssistant,
        product = options.product
    ))

    override val searchHint: String
        get() = resources.getString(R.string.experiments_search_hint)

    override fun getTitle(): String = ProductsFormatter.getTitle(resources, options.product)

    fun onVisibleToUser() {
        analytics.sendScreen("ExperimentsList")
    }

    fun onHiddenFromUser() {
    }

    override fun loadFromRepository(cacheLevel: Repository.CacheLevel): Flowable<List<Experiments.ExperimentModel>> {
        return ExperimentModels.load(
            cacheLevel, experiments, boxes, auth, retail, assistants, photoUpload
        ) { profile -> filter.profile = profile }
    }

    override fun prepareToShow(items: Flowable<List<Experiments.ExperimentModel>>): Flowable<List<Experiments.ExperimentModel>> {
        // The query is copied into the filter before the stream is built, so filterAndSort and
        // filterByGroups see the current search.
        filter.lastSearchQuery = lastSearchQuery
        return filter.filterAndSort(items).map(filter::filterByGroups)
    }

    override fun handleResponse(items: List<Experiments.ExperimentModel>, indicator: BaseLoadPresenter.LoadingIndicator) {
        super.handleResponse(items, indicator)

        // Read once per response, so a flipped flag shows only with the next response.
        val showPromotion = features.isFeatureEnabled(Features.promotion) && promotion.needPromotion
        val cellOptions = ExperimentModule.Options(showProductTitle = false, showBoxTitle = true)

        val data = mutableListOf<Experiments.Item>()
        items.forEachIndexed { i, it ->
            if (showPromotion) {
                // Before the experiment at index i, the helper may return a retail cell for this
                // product, and null adds nothing; three experiments therefore give between three
                // and six items.
                Promotion.promotionToInsertBeforeIndex(0, i, options.product)?.let { data.add(Experiments.Item.Retail(it)) }
            }
            data.add(it.toItem(cellOptions))
        }
        viewState.showData(data)
    }

    override fun showSkeleton() {
        // Three skeleton cells fill the list while loading; hideSkeleton empties the list until
        // handleResponse fills it.
        viewState.showData(listOfCopies(3, Experiments.Item.Skeleton))
    }

    override fun hideSkeleton() {
        viewState.showData(listOf())
    }

    override fun itemClicked(experiment: Experiment) {
        router.openExperimentDetails(experiment)
    }

    override fun retailLearnMoreButtonClicked(number: Int) {
        // The event name carries the button number, so number 2 gives
        // retailExperimentsListLearnMore2Tapped; RetailAnalytics adds the retail parameters before
        // it is sent.
        val builder = analytics.event("retailExperimentsListLearnMore${number}Tapped")
        RetailAnalytics.putParams(builder, retail)
            .send()
        // As in the news list: the in-app screen only in retail mode with the web flag off.
        if (retail.isRetailMode && features.isFeatureEnabled(Features.openWebForLearnMore).not()) {
            // Both conditions must hold; retail mode with the web flag on still opens the web
            // page.
            router.openRetailLearnMore(options.product)
        } else {
            router.openWebLearnMore(options.product)
        }
    }

}
