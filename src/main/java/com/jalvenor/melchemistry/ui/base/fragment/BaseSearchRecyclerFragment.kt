/*
 * Base fragment for list screens with search, built on BaseRecyclerFragment. In onViewCreated it
 * gets a Search.Controller and forwards the SearchView calls to it. When the
 * KEY_USE_PARENT_FOR_SEARCH argument is set, the controller comes from the parent fragment;
 * otherwise the fragment builds its own on its toolbar. A scroll listener on the vBaseList
 * RecyclerView tells the presenter when the user starts dragging. The same listener, plus every
 * show or hide of the empty stub, recomputes the scrolled-to-top state and then runs the
 * registered scrolled listeners. onCreate must run before onViewCreated so the argument flag is
 * already read.
 */
package com.jalvenor.melchemistry.ui.base.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.presenter.BaseSearchPresenter
import com.jalvenor.melchemistry.ui.base.search.Search
import com.jalvenor.melchemistry.ui.base.search.SearchController
import com.jalvenor.melchemistry.ui.base.view.SearchView
import com.jalvenor.melchemistry.ui.common.scroll.ScrollToTopSupport
import com.jalvenor.melchemistry.ui.widget.EmptyView
import com.jalvenor.melchemistry.util.KeyboardUtils
import com.jalvenor.melchemistry.util.Scrolls
import com.jalvenor.melchemistry.util.toolbar.ToolbarInfo
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils

/** @see BaseRecyclerFragment */
abstract class BaseSearchRecyclerFragment : BaseRecyclerFragment(), SearchView,
    Search.InputProvider, ScrollToTopSupport {

    /////////////////////////////////////////////////////////////////////////////
    // Fields
    /////////////////////////////////////////////////////////////////////////////

    private lateinit var searchController: Search.Controller

    /**
     * False unless the fragment's arguments carry true under KEY_USE_PARENT_FOR_SEARCH.
     */
    private var useParentFragmentForSearch = false

    /**
     * Assigned only when this fragment builds its own controller, so reading it while the parent's
     * controller is in use throws UninitializedPropertyAccessException.
     */
    protected lateinit var toolbar: ToolbarInfo

    /////////////////////////////////////////////////////////////////////////////
    // Search.InputProvider impl
    /////////////////////////////////////////////////////////////////////////////

    override fun provideSearchInput(): Search.Input {
        // The search presenter itself serves as the search input.
        return getSearchPresenter()
    }

    /////////////////////////////////////////////////////////////////////////////
    // LifeCycle
    /////////////////////////////////////////////////////////////////////////////

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null arguments bundle falls back to false; a missing key also yields false.
        useParentFragmentForSearch = arguments?.getBoolean(KEY_USE_PARENT_FOR_SEARCH) ?: false
    }

    /**
     * In parent mode the parent fragment must implement Search.ControllerProvider, or this throws
     * IllegalArgumentException. Otherwise the fragment must have toolbar info, and a new
     * SearchController is attached to it and refreshed at once.
     */
    protected fun provideSearchController(): Search.Controller {
        return if (useParentFragmentForSearch) {
            (parentFragment as? Search.ControllerProvider)?.provideSearchController()
                ?: throw IllegalArgumentException()
        } else {
            toolbar = ToolbarUtils.getToolbarInfo(this) ?: throw IllegalArgumentException()
            SearchController(this).also {
                it.attach(toolbar)
                it.updateUi()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any SearchView method called before this point hits an uninitialized lateinit and
        // throws.
        searchController = provideSearchController()

        // The layout must contain a RecyclerView with id vBaseList, or this fails with a null
        // receiver.
        requireView().findViewById<RecyclerView>(R.id.vBaseList).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only the start of a user drag counts as interaction, not programmatic scrolls or
                // settling after a fling.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    getSearchPresenter().listInteracted()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // RecyclerView also calls onScrolled with zero deltas after layout changes, so the
                // top state is refreshed then too.
                updateScroll()
            }
        })
    }

    /////////////////////////////////////////////////////////////////////////////
    // ScrollToTopSupport impl
    /////////////////////////////////////////////////////////////////////////////

    private var scrolledToTop = true
    /**
     * Starts as true, before any scroll has happened.
     */
    override fun isScrolledToTop(): Boolean = scrolledToTop

    /**
     * Open so subclasses can react. It is called on every updateScroll, even when the value does
     * not change.
     */
    protected open fun setScrolledToTop(isScrolledToTop: Boolean) {
        scrolledToTop = isScrolledToTop
    }

    private val scrolledListeners: MutableList<() -> Unit> = mutableListOf()

    /**
     * While the empty stub is visible, the screen counts as scrolled to top whatever the list
     * offset.
     */
    protected fun updateScroll() {
        val vEmptyStub = requireView().findViewById<EmptyView>(R.id.vEmptyStub)
        if (vEmptyStub.visibility == View.VISIBLE) {
            setScrolledToTop(true)
        } else {
            val vList = requireView().findViewById<RecyclerView>(R.id.vBaseList)
            setScrolledToTop(Scrolls.isScrolledToTop(vList))
        }

        // Listeners run after the state is stored, so they can read the new value through
        // isScrolledToTop. They run on every call, even when the value did not change.
        scrolledListeners.forEach { it() }
    }

    /**
     * Duplicates are not filtered, so a lambda added twice runs twice per update.
     */
    fun addScrolledListener(listener: () -> Unit) {
        scrolledListeners.add(listener)
    }

    /**
     * Removes only the first matching entry, compared by equality of the lambda instance.
     */
    fun removeScrolledListener(listener: () -> Unit) {
        scrolledListeners.remove(listener)
    }

    /////////////////////////////////////////////////////////////////////////////
    // SearchView impl
    /////////////////////////////////////////////////////////////////////////////

    override fun updateSearchEnabled(enabled: Boolean) {
        searchController.updateSearchEnabled(enabled)
    }

    override fun showSearchView() {
        searchController.showSearchView()
    }

    override fun hideSearchView() {
        searchController.hideSearchView()
    }

    override fun showNotFoundStub(query: String) {
        val text = formatNotFoundText(query)

        // Top gravity is used only for the not-found stub; the no-data stub takes the default.
        showEmptyView(
            icon = R.drawable.image_not_found,
            title = getString(R.string.no_results_found_title),
            text = text,
            gravity = EmptyView.Gravity.Top
        )
    }

    override fun hideNotFoundStub() {
        hideEmptyView()
    }

    override fun showNoDataStub() {
        showEmptyView(
            icon = R.drawable.image_not_ready,
            title = getString(R.string.no_data_title),
            text = getString(R.string.no_data_text)
        )
    }

    override fun hideNoDataStub() {
        hideEmptyView()
    }

    override fun hideKeyboard() {
        KeyboardUtils.hide(activity)
    }

    override fun showEmptyView(
        @DrawableRes icon: Int?,
        title: CharSequence,
        text: CharSequence,
        action: EmptyView.Action,
        gravity: EmptyView.Gravity
    ) {
        super.showEmptyView(icon, title, text, action, gravity)
        // Showing the stub forces the top state to true, so scroll listeners are notified here as
        // well.
        updateScroll()
    }

    override fun hideEmptyView() {
        super.hideEmptyView()
        // Hiding the stub makes the state depend on the list offset again.
        updateScroll()
    }

    /////////////////////////////////////////////////////////////////////////////
    // Other
    /////////////////////////////////////////////////////////////////////////////

    protected abstract fun getSearchPresenter(): BaseSearchPresenter<*, *, *>
    protected abstract fun formatNotFoundText(query: String): CharSequence

    /////////////////////////////////////////////////////////////////////////////
    // Statics
    /////////////////////////////////////////////////////////////////////////////

    companion object {

        /**
         * Boolean argument key, read once in onCreate.
         */
        const val KEY_USE_PARENT_FOR_SEARCH = "useParentForSearch"
    }
}
