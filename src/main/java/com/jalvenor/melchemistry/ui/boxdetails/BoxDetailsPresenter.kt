/*
 * Loads the box's experiments together with the cached profile and turns them into list models
 * that carry the profile's own state for each experiment. It then filters and sorts them and shows
 * them under an optional delivery header. loadFromRepository stores the combined profile in a
 * field, and handleResponse and confirmClicked read that field later to find this box's parcel, so
 * they depend on a load having run first. Until the first load emits, the profile is empty and the
 * delivery listener does not reload. Skeleton rows, the cleared list and the real items all go
 * through the same showExperiments call.
 */
package com.jalvenor.melchemistry.ui.boxdetails

import android.content.res.Resources
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.debug.DebugManager
import com.jalvenor.melchemistry.data.delivery.Delivery
import com.jalvenor.melchemistry.data.delivery.DeliveryManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.model.box.Box
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.photo.upload.PhotoUpload
import com.jalvenor.melchemistry.data.repository.ExperimentRepository
import com.jalvenor.melchemistry.data.repository.Repository
import com.jalvenor.melchemistry.ui.base.presenter.BaseLoadPresenter
import com.jalvenor.melchemistry.ui.experiments.Experiments
import com.jalvenor.melchemistry.ui.experiments.adapter.holder.ExperimentModule
import com.jalvenor.melchemistry.util.kotlin.listOfCopies
import io.reactivex.Flowable
import io.reactivex.rxkotlin.Flowables
import moxy.InjectViewState

/**
 * One monthly box: its delivery steps (from the profile's parcel for this box), confirm receipt,
 * and the box's experiments.
 */
@InjectViewState
class BoxDetailsPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val videos: VideoManager,
    val experiments: ExperimentRepository,
    val auth: AuthManager,
    val delivery: DeliveryManager,
    val debug: DebugManager,
    val options: BoxDetails.Options,
    val box: Box
) : BoxDetails.Presenter(resources, analytics) {

    companion object {
        /**
         * A parcel in transit can be confirmed as received; a parcel with a known status offers
         * support instead.
         */
        fun headerButton(status: Delivery.Status): BoxDetails.HeaderButton = when (status) {
            // A parcel without any status gets no header button at all.
            Delivery.Status.None -> BoxDetails.HeaderButton.None
            Delivery.Status.InTransit -> BoxDetails.HeaderButton.Confirm
            else -> BoxDetails.HeaderButton.Support
        }
    }

    /**
     * showOnlyReleasedProvider is passed as a lambda, so the filter can read the current debug
     * switches rather than their values at construction. Unreleased experiments pass only when
     * debug is enabled and showUnreleased is on.
     */
    private val filter = BoxDetailsExperimentsFilter(BoxDetailsExperimentsFilter.Options(
        showOnlyReleasedProvider = { !(debug.isDebugEnabled && debug.showUnreleased) },
        showOnlyExperimentsWithAssistant = options.showOnlyExperimentsWithAssistant,
        boxId = box.id
    ))

    /**
     * Replaced as a side effect of each load and stays Profile.EMPTY until then, which keeps the
     * delivery listener from reloading before any data exists.
     */
    private var profile: Profile = Profile.EMPTY

    override val searchHint: String get() = resources.getString(R.string.box_search_hint)

    override fun getTitle(): String = box.title

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        analytics.sendScreen("BoxDetails")
        // A confirmed receipt changes the header, so the last list is shown again once loaded.
        addDisposable(delivery.changed.subscribe { if (!profile.isEmpty()) reloadCached() })
    }

    override fun loadFromRepository(cacheLevel: Repository.CacheLevel): Flowable<List<Experiments.ExperimentModel>> {
        // combineLatest emits once both sources have emitted and again whenever the experiments
        // source emits. The profile comes from a single cached value turned into a Flowable.
        return Flowables.combineLatest(
            experiments.getExperiments(cacheLevel),
            auth.loadProfileFromCacheOrEmpty().toFlowable()
        ) { list, profile ->
            this.profile = profile
            // An experiment missing from profile.experiments gets index -1, which gives a null
            // profileIndex and, through getOrNull(-1), a null state. For example, with profile
            // experiments [a, b], experiment b gets profileIndex 1 and the state of entry 1.
            list.map { experiment ->
                val profileIndex = profile.experiments.indexOfFirst { it.id == experiment.id }
                Experiments.ExperimentModel(
                    experiment = experiment,
                    boxes = listOf(box),
                    profileIndex = profileIndex.takeIf { it >= 0 },
                    state = profile.experiments.getOrNull(profileIndex),
                    retailState = Experiments.RetailState.None,
                    activeTimerId = null,
                    photoUploadStatus = PhotoUpload.Status.EMPTY
                )
            }
        }
    }

    override fun prepareToShow(items: Flowable<List<Experiments.ExperimentModel>>): Flowable<List<Experiments.ExperimentModel>> {
        // The current query is copied into the filter before it is applied, so each prepared
        // stream searches with the query as it stood at preparation time.
        filter.lastSearchQuery = lastSearchQuery
        return filter.filterAndSort(items)
    }

    /**
     * If the profile lists this box more than once, findLast makes the last entry win.
     */
    private fun findBoxAndParcel(): Profile.BoxSkuAndParcel? =
        profile.getBoxesWithParcels().findLast { it.box.id == box.id }

    override fun handleResponse(items: List<Experiments.ExperimentModel>, indicator: BaseLoadPresenter.LoadingIndicator) {
        super.handleResponse(items, indicator)

        // An empty list with no query means the box has nothing to show. With a non-blank query,
        // the empty result falls through and is shown together with the header, if there is one.
        if (items.isEmpty() && lastSearchQuery.isBlank()) {
            viewState.showEmpty()
            return
        }

        // A header needs both this box in the profile and a parcel for it. Otherwise it is null
        // and the list shows without a header.
        val header = findBoxAndParcel()?.let { found ->
            found.parcel?.let { parcel ->
                val status = delivery.getStatus(parcel)
                BoxDetails.Item.Header(found.box, status, parcel, headerButton(status))
            }
        }
        // Cells hide the product and box titles because the whole screen is about one box.
        val cellOptions = ExperimentModule.Options(showProductTitle = false, showBoxTitle = false)
        viewState.showExperiments(header, items.map {
            BoxDetails.Item.ExperimentInBox(ExperimentModule.Model(
                experiment = it.experiment,
                boxes = it.boxes,
                photoUploadStatus = it.photoUploadStatus,
                retailState = it.retailState,
                options = cellOptions
            ))
        })
    }

    override fun showSkeleton() {
        // Three placeholder rows, with no header.
        viewState.showExperiments(null, listOfCopies(3, BoxDetails.Item.Skeleton))
    }

    override fun hideSkeleton() {
        viewState.showExperiments(null, listOf())
    }

    override fun confirmClicked() {
        // No event is sent and nothing is confirmed while no parcel is known for this box.
        val parcel = findBoxAndParcel()?.parcel ?: return
        analytics.event("boxConfirmReceiptTapped")
            .putString("boxId", box.id)
            .send()
        delivery.confirmReceipt(parcel)
    }

    override fun experimentClicked(experiment: Experiment) {
        router.openExperimentDetails(experiment)
    }
}
