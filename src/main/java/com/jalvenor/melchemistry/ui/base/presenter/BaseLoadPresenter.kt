/*
 * Loads a list of items for an MVP view and drives its loading indicator, error stubs and toast. A
 * load call records its options, builds the source through loadData and the subclass's
 * loadFromRepository, passes it through prepareToShow, and routes each list to handleResponse and
 * each failure to handleNetworkError. One load subscription is tracked at a time, and a new load
 * replaces it. The last list from a source that is not ForceCache is kept, so reloadCached can
 * show it again without going to the repository.
 */
package com.jalvenor.melchemistry.ui.base.presenter

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.Auth
import com.jalvenor.melchemistry.data.remote.api.ApiNetworkException
import com.jalvenor.melchemistry.data.remote.api.ApiServerException
import com.jalvenor.melchemistry.data.repository.Repository
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.base.view.LoadingView
import com.jalvenor.melchemistry.ui.base.view.NoInternetView
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

abstract class BaseLoadPresenter<TItem, TView, TRouter> constructor(
    resources: Resources,
    analytics: AnalyticManager
) : Mvp.Presenter<TView, TRouter>(resources, analytics)
        where TView : Mvp.View,
              TView : LoadingView,
              TView : NoInternetView,
              TRouter : Mvp.Router {

    enum class LoadingIndicator {
        None, Skeleton, Spinner
    }

    enum class ErrorNotification {
        None, Toast
    }

    /**
     * handleNetworkError maps Auth.Error to Auth, ApiServerException to Server and
     * ApiNetworkException to Io; only Io leads to the no-internet stub or toast.
     */
    protected enum class Error {
        Io, Auth, Server
    }

    data class LoadOptions(
        val indicator: LoadingIndicator,
        val cacheLevel: Repository.CacheLevel,
        val errorNotification: ErrorNotification
    )

    /**
     * reloadCached checks whether this is still running to decide between restarting the load and
     * replaying cachedResult.
     */
    private var loadSubscription: Disposable? = null
    /**
     * Null until the first load call, so reloadCached replays the cache before any load has
     * started.
     */
    private var loadOptions: LoadOptions? = null
    private var loadCachedSubscription: Disposable? = null

    /**
     * Empty until a list arrives, so reloadCached called earlier shows an empty list.
     */
    private var cachedResult: List<TItem> = emptyList()

    /**
     * True only when the last handled list was non-empty; showError uses it to choose between a
     * stub and a toast or nothing.
     */
    private var dataShowed: Boolean = false
    /**
     * Lets the indicator be shown once until it is hidden, whatever kind was asked for.
     */
    var isLoadingIndicatorShowed: Boolean = false
        private set

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        reloadFull()
    }

    protected fun reloadFull() {
        // The first load on attach uses the skeleton and both cache and server, and shows no
        // toast.
        load(LoadOptions(LoadingIndicator.Skeleton, Repository.CacheLevel.CacheAndServer, ErrorNotification.None))
    }

    protected fun reloadCached() {
        // A running load is started again instead, so its list goes through prepareToShow with
        // the current query and it still ends its own indicator.
        val runningLoad = loadOptions
        if (runningLoad != null && loadSubscription?.isDisposed == false) {
            load(runningLoad)
            return
        }
        removeDisposable(loadCachedSubscription)
        // The replay shows no indicator but still passes through prepareToShow and handleResponse
        // like a real load.
        loadCachedSubscription = Flowable.just(cachedResult)
            .subscribeLoading(LoadingIndicator.None, ErrorNotification.None)
            .also(::addDisposable)
    }

    fun load(options: LoadOptions) {
        // Stored so reloadCached can restart this same load while it runs.
        loadOptions = options
        loadFromSource(loadData(options.cacheLevel), options.indicator, options.errorNotification)
    }

    /**
     * Bypasses the cache and uses the spinner. A toast is requested only for a refresh the user
     * asked for (refresh true).
     */
    fun reload(refresh: Boolean) {
        load(
            LoadOptions(
                LoadingIndicator.Spinner, Repository.CacheLevel.ForceServer,
                if (refresh) ErrorNotification.Toast else ErrorNotification.None
            )
        )
    }

    protected fun loadFromSource(
        source: Flowable<List<TItem>>,
        indicator: LoadingIndicator,
        errorNotification: ErrorNotification
    ) {
        // Shown before subscribing, so a source that emits during subscribe can still hide it in
        // handleResponse.
        showLoadingIndicator(indicator)
        // The previous load goes to removeDisposable before the field is replaced, so only the
        // newest load is tracked.
        removeDisposable(loadSubscription)
        loadSubscription = source
            .subscribeLoading(indicator, errorNotification)
            .also(::addDisposable)
    }

    protected fun Flowable<List<TItem>>.subscribeLoading(
        indicator: LoadingIndicator,
        errorNotification: ErrorNotification
    ): Disposable {
        return compose(this@BaseLoadPresenter::prepareToShow)
            .subscribe(
                { handleResponse(it, indicator) },
                { handleNetworkError(it, indicator, errorNotification) }
            )
    }

    protected fun showLoadingIndicator(indicator: LoadingIndicator) {
        // If a skeleton is up and a spinner load starts, no spinner is shown, but the flag stays
        // set until some hide call clears it.
        if (isLoadingIndicatorShowed) {
            return
        }
        isLoadingIndicatorShowed = true

        when (indicator) {
            LoadingIndicator.Skeleton -> showSkeleton()
            LoadingIndicator.Spinner -> showSpinner()
            else -> {
            }
        }
    }

    protected open fun hideLoadingIndicator(indicator: LoadingIndicator) {
        // Cleared for every kind, including None, so the next load can show its indicator again.
        isLoadingIndicatorShowed = false

        when (indicator) {
            LoadingIndicator.Skeleton -> hideSkeleton()
            LoadingIndicator.Spinner -> hideSpinner()
            else -> {
            }
        }
    }

    protected open fun showSkeleton() {
        // The skeleton and the spinner use the same view calls unless a subclass overrides them.
        viewState.showLoadingIndicator()
    }

    protected open fun hideSkeleton() {
        viewState.hideLoadingIndicator()
    }

    protected open fun showSpinner() {
        viewState.showLoadingIndicator()
    }

    protected open fun hideSpinner() {
        viewState.hideLoadingIndicator()
    }

    protected open fun showError(error: Error, errorNotification: ErrorNotification) {
        // With data on screen, Toast gives the no-internet toast for a network error only and None
        // gives nothing.
        // Without data, both show a stub.
        when (errorNotification) {
            ErrorNotification.Toast -> if (!dataShowed) {
                if (error == Error.Io) showNoInternetStub() else showSomethingWrongStub()
            } else if (error == Error.Io) {
                showNoInternetToast()
            }
            ErrorNotification.None -> if (!dataShowed) {
                if (error == Error.Io) showNoInternetStub() else showSomethingWrongStub()
            }
        }
    }

    protected open fun showNoInternetStub() {
        viewState.showNoInternetStub()
    }

    protected open fun showSomethingWrongStub() {
        viewState.showSomethingWrongStub()
    }

    protected open fun showNoInternetToast() {
        view.showNoInternetToast()
    }

    protected abstract fun loadFromRepository(cacheLevel: Repository.CacheLevel): Flowable<List<TItem>>

    protected abstract fun prepareToShow(items: Flowable<List<TItem>>): Flowable<List<TItem>>

    protected open fun loadData(cacheLevel: Repository.CacheLevel): Flowable<List<TItem>> {
        var flowable = loadFromRepository(cacheLevel)

        // Keep the latest loaded result so reloadCached() can show it again
        if (cacheLevel != Repository.CacheLevel.ForceCache) {
            // ForceCache results are not stored, so only lists that could come from the server
            // replace the replay data.
            flowable = flowable.doOnNext { cachedResult = it }
        }

        return flowable
    }

    protected open fun handleResponse(items: List<TItem>, indicator: LoadingIndicator) {
        hideLoadingIndicator(indicator)
        viewState.hideNoInternetStub()
        // Disposed once a list is handled, so reloadCached afterwards sees no running load and
        // replays the cache.
        loadSubscription?.dispose()

        // An empty list counts as no data, so a later error shows a stub rather than a toast or
        // nothing.
        dataShowed = items.isNotEmpty()
    }

    protected open fun handleNetworkError(
        e: Throwable,
        indicator: LoadingIndicator,
        errorNotification: ErrorNotification
    ) {
        loadSubscription?.dispose()
        hideLoadingIndicator(indicator)

        // Only these three types are shown to the user; any other throwable is rethrown wrapped in
        // a RuntimeException from the error callback.
        when (e) {
            is Auth.Error -> showError(Error.Auth, errorNotification)
            is ApiServerException -> showError(Error.Server, errorNotification)
            is ApiNetworkException -> showError(Error.Io, errorNotification)
            else -> throw RuntimeException(e)
        }
    }

}
