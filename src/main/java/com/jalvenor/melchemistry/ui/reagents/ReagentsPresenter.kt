/*
 * Lists the substances for the reagents page. loadFromRepository fetches them at the given cache
 * level. prepareToShow drops hidden ones and keeps only titles containing the last search query.
 * handleResponse turns the result into list items. showSkeleton fills the list with three
 * placeholder items, and hideSkeleton empties it.
 */
package com.jalvenor.melchemistry.ui.reagents

import android.content.res.Resources
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.media.ImageManager
import com.jalvenor.melchemistry.data.model.reagent.Substance
import com.jalvenor.melchemistry.data.repository.ReagentRepository
import com.jalvenor.melchemistry.data.repository.Repository
import com.jalvenor.melchemistry.ui.base.presenter.BaseLoadPresenter
import com.jalvenor.melchemistry.util.kotlin.listOfCopies
import io.reactivex.Flowable
import moxy.InjectViewState

/**
 * The substances from the server (cache first), hidden ones left out, searched by title.
 */
@InjectViewState
class ReagentsPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    private val reagents: ReagentRepository,
    private val images: ImageManager
) : Reagents.Presenter(resources, analytics) {

    override val searchHint: String
        get() = resources.getString(R.string.reagents_search_hint)

    override fun getTitle(): String = resources.getString(R.string.page_title_reagents)

    fun onVisibleToUser() {
        analytics.sendScreen("ReagentsList")
    }

    fun onHiddenFromUser() {
    }

    override fun loadFromRepository(cacheLevel: Repository.CacheLevel): Flowable<List<Substance>> =
        reagents.getSubstances(cacheLevel)

    override fun prepareToShow(items: Flowable<List<Substance>>): Flowable<List<Substance>> {
        // The query is captured once, when the stream is built, so a new search needs a new
        // prepareToShow call to take effect.
        val query = lastSearchQuery
        // prepareForSearchOnce runs on each visible item before filtering, so
        // titlePreparedForSearch is ready when read. A null prepared title matches only a blank
        // query.
        return items.map { list ->
            list.filter { !it.isHidden }
                .onEach { it.prepareForSearchOnce() }
                .filter { query.isBlank() || (it.titlePreparedForSearch ?: "").contains(query) }
        }
    }

    override fun handleResponse(items: List<Substance>, indicator: BaseLoadPresenter.LoadingIndicator) {
        super.handleResponse(items, indicator)
        viewState.showReagents(items.map { Reagents.Item.Reagent(it) })
    }

    override fun showSkeleton() {
        viewState.showReagents(listOfCopies(3, Reagents.Item.Skeleton))
    }

    override fun hideSkeleton() {
        viewState.showReagents(listOf())
    }

    fun itemClicked(substance: Substance) {
        router.openReagentDetails(substance)
    }

}
