/*
 * Presenter for the user's experiment list, built on the base presenter's load, prepare and handle
 * cycle. loadFromRepository pulls experiment models and stores each loaded profile in the filter.
 * prepareToShow copies the current search query into that filter before it filters and sorts.
 * handleResponse then keeps the result and shows it. A rate-photos item goes first whenever photos
 * are left to rate. Each photoRate change redraws the last list, so that item appears or
 * disappears without a reload.
 */
package com.jalvenor.melchemistry.ui.my

import android.content.res.Resources
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.assistant.AssistantManager
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.debug.DebugManager
import com.jalvenor.melchemistry.data.feature.FeatureManager
import com.jalvenor.melchemistry.data.media.ImageManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.photo.rate.PhotoRateManager
import com.jalvenor.melchemistry.data.photo.upload.PhotoUploadManager
import com.jalvenor.melchemistry.data.product.ProductManager
import com.jalvenor.melchemistry.data.repository.BoxRepository
import com.jalvenor.melchemistry.data.repository.ExperimentRepository
import com.jalvenor.melchemistry.data.repository.Repository
import com.jalvenor.melchemistry.data.retail.RetailManager
import com.jalvenor.melchemistry.ui.base.presenter.BaseLoadPresenter
import com.jalvenor.melchemistry.ui.experiments.ExperimentModels
import com.jalvenor.melchemistry.ui.experiments.Experiments
import com.jalvenor.melchemistry.ui.experiments.adapter.holder.ExperimentModule
import com.jalvenor.melchemistry.util.kotlin.listOfCopies
import io.reactivex.Flowable
import moxy.InjectViewState

/**
 * "My experiments": the experiments of the user's active products that the profile lists, with
 * a rate-photo prompt on top while there are photos to rate.
 */
@InjectViewState
class MyPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    private val experiments: ExperimentRepository,
    private val boxes: BoxRepository,
    private val images: ImageManager,
    private val videos: VideoManager,
    private val auth: AuthManager,
    private val retail: RetailManager,
    private val photoRate: PhotoRateManager,
    private val features: FeatureManager,
    private val products: ProductManager,
    private val assistants: AssistantManager,
    private val debug: DebugManager,
    private val photoUpload: PhotoUploadManager,
    private val options: My.Options
) : My.Presenter(resources, analytics) {

    /**
     * The filter reads active products and the debug flags through lambdas, so each pass sees
     * their current values. Unreleased experiments get through only when debug is enabled and
     * showUnreleased is on.
     */
    private val filter = MyFilter(MyFilter.Options(
        activeProductsProvider = { products.activeProducts },
        showOnlyReleasedProvider = { !(debug.isDebugEnabled && debug.showUnreleased) },
        showOnlyExperimentsWithAssistant = options.showOnlyExperimentsWithAssistant
    ))

    /**
     * The last list from handleResponse. It stays null until the first load finishes, so a
     * photoRate change before then redraws nothing.
     */
    private var lastItems: List<Experiments.ExperimentModel>? = null

    override val searchHint: String
        get() = resources.getString(R.string.my_search_hint)

    override fun getTitle(): String = resources.getString(R.string.title_my_mel)

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The prompt comes and goes with the photos left to rate.
        addDisposable(photoRate.changed.subscribe { lastItems?.let(::showItems) })
    }

    fun onVisibleToUser() {
        analytics.sendScreen("MyExperiments")
    }

    fun onHiddenFromUser() {
    }

    override fun loadFromRepository(cacheLevel: Repository.CacheLevel): Flowable<List<Experiments.ExperimentModel>> {
        // The last lambda receives the loaded profile and hands it to the filter for its
        // profile-based selection.
        return ExperimentModels.load(
            cacheLevel, experiments, boxes, auth, retail, assistants, photoUpload
        ) { profile -> filter.profile = profile }
    }

    override fun prepareToShow(items: Flowable<List<Experiments.ExperimentModel>>): Flowable<List<Experiments.ExperimentModel>> {
        // The query is copied on every pass, so the filter always works with the current search
        // text.
        filter.lastSearchQuery = lastSearchQuery
        return filter.filterAndSort(items)
    }

    override fun handleResponse(items: List<Experiments.ExperimentModel>, indicator: BaseLoadPresenter.LoadingIndicator) {
        super.handleResponse(items, indicator)
        // Saved before showing so that a later photoRate change can redraw the same list.
        lastItems = items
        showItems(items)
    }

    private fun showItems(items: List<Experiments.ExperimentModel>) {
        val cellOptions = ExperimentModule.Options(showProductTitle = true, showBoxTitle = true)
        val data = mutableListOf<Experiments.Item>()
        // Example: two experiments with photos to rate give three items, RatePhotos first; with
        // nothing to rate, only the two experiments are shown.
        if (photoRate.getHasPhotosToRate()) data.add(Experiments.Item.RatePhotos)
        items.mapTo(data) { it.toItem(cellOptions) }
        viewState.showData(data)
    }

    override fun showSkeleton() {
        // Three identical placeholders stand in for the list while it loads; hideSkeleton replaces
        // them with an empty list.
        viewState.showData(listOfCopies(3, Experiments.Item.Skeleton))
    }

    override fun hideSkeleton() {
        viewState.showData(listOf())
    }

    override fun readNewsClicked() {
        router.openNews()
    }

    override fun itemClicked(experiment: Experiment) {
        router.openExperimentDetails(experiment)
    }

    override fun ratePhotoClicked() {
        router.openRatePhoto()
    }
}
