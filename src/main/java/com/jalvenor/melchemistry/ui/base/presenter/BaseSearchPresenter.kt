/*
 * Adds a search query on top of the load presenter: search stores the prepared query and shows the
 * data again through reloadCached, and each response picks between the no-data and not-found
 * stubs. Search starts disabled on attach and is enabled only after a non-empty list arrives while
 * the query is blank. Keyboard and search-view calls go straight to the view.
 */
package com.jalvenor.melchemistry.ui.base.presenter

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.base.search.Search
import com.jalvenor.melchemistry.ui.base.view.LoadingView
import com.jalvenor.melchemistry.ui.base.view.NoInternetView
import com.jalvenor.melchemistry.ui.base.view.SearchView
import com.jalvenor.melchemistry.util.StringUtil

abstract class BaseSearchPresenter<TItem, TView, TRouter> constructor(
    resources: Resources,
    analytics: AnalyticManager,
) : BaseLoadPresenter<TItem, TView, TRouter>(
    resources,
    analytics,
), Search.Input
        where TView : SearchView,
              TView : LoadingView,
              TView : NoInternetView,
              TRouter : Mvp.Router {

    // Blank by default, so responses before any search count as unfiltered.
    protected open var lastSearchQuery: String = ""

    override fun onFirstViewAttach() {
        // Disabled before super starts the first load, so search stays off until handleResponse
        // enables it.
        viewState.updateSearchEnabled(false)
        super.onFirstViewAttach()
    }

    override fun search(query: String) {
        StringUtil.prepareForSearch(query).let { preparedQuery ->
            lastSearchQuery = preparedQuery
        }
        // No new repository call is made; the running load or the cached list goes through
        // prepareToShow again.
        reloadCached()
    }

    override fun searchSubmit() {
        viewState.hideKeyboard()
    }

    fun listInteracted() {
        viewState.hideKeyboard()
    }

    override fun searchClose() {
        viewState.hideSearchView()
    }

    fun searchOpen() {
        viewState.showSearchView()
    }

    override fun handleResponse(items: List<TItem>, indicator: LoadingIndicator) {
        super.handleResponse(items, indicator)
        viewState.hideNotFoundStub()
        viewState.hideNoDataStub()
        // For example, a blank query with 0 items shows the no-data stub and disables search,
        // while the query "ab" with 0 items shows the not-found stub for "ab" and leaves search
        // enabled.
        if (lastSearchQuery.isBlank()) {
            if (items.isEmpty()) viewState.showNoDataStub()
            viewState.updateSearchEnabled(items.isNotEmpty())
        } else {
            if (items.isEmpty()) viewState.showNotFoundStub(lastSearchQuery)
        }
    }

    override fun handleNetworkError(
        e: Throwable,
        indicator: LoadingIndicator,
        errorNotification: ErrorNotification
    ) {
        super.handleNetworkError(e, indicator, errorNotification)
        // Clears a not-found stub left from an earlier result, so only the error stub remains.
        viewState.hideNotFoundStub()
    }
}
