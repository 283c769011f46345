/*
 * Shows the news feed as a list with a product filter above it and passes each user action to
 * NewsPresenter, which Moxy creates through providePresenter. The presenter updates the screen
 * through showNews, updateFilter and hideFilter. The adapter is created in provideAdapter and kept
 * in a lateinit field that the layout listener, the scroll listener and onDestroy read. The list
 * reports layout passes and the dragging and idle scroll states to the adapter, and scrolling
 * switches the toolbar divider.
 */
package com.jalvenor.melchemistry.ui.news

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.ui.MainActivity
import com.jalvenor.melchemistry.ui.base.fragment.BaseRecyclerFragment
import com.jalvenor.melchemistry.ui.news.adapter.NewsAdapter
import com.jalvenor.melchemistry.ui.products.filter.ProductFilterWidget
import com.jalvenor.melchemistry.util.Scrolls
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class NewsFragment :
    BaseRecyclerFragment(),
    News.View,
    News.RouterProvider,
    MainActivity.TabFragment {

    @InjectPresenter
    internal lateinit var presenter: NewsPresenter

    private lateinit var adapter: NewsAdapter

    /**
     * The lambda reads adapter only when a layout pass fires, so it can be built before
     * provideAdapter assigns the field.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { adapter.onLayout() }

    @ProvidePresenter
    internal fun providePresenter() = NewsPresenter(
        resources,
        core.analytics,
        core.repositories.news,
        core.repositories.experiments,
        core.retail,
        core.promotion,
        core.features,
        core.products,
        core.videos,
        core.images
    )

    /**
     * Throws ClassCastException if the presenter does not also implement News.RouterPresenter.
     */
    override fun provideRouter(): News.Router = NewsRouter(
        this,
        app.externalRouting,
        app.sharing,
        presenter as News.RouterPresenter
    )

    override fun provideLayout() = R.layout.fr_news

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ProductFilterWidget>(R.id.vProductFilter)
            .productToggled = presenter::filterProductToggled
    }

    override fun initRecycler() {
        super.initRecycler()

        requireView().findViewById<RecyclerView>(R.id.vBaseList)
            .viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        requireView().findViewById<RecyclerView>(R.id.vBaseList)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    updateToolbarDelimiter()
                }
                // Only dragging and idle reach the adapter, so the settling state after a fling
                // causes no call.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    when (newState) {
                        RecyclerView.SCROLL_STATE_DRAGGING -> adapter.onScrollStart()
                        RecyclerView.SCROLL_STATE_IDLE -> adapter.onScrollEnd()
                    }
                }
            })
        // Sets the divider for the starting position before any scroll callback arrives.
        updateToolbarDelimiter()

        // adapter is assigned only in provideAdapter, so this line relies on super.initRecycler
        // having called it, or the lateinit access throws.
        adapter.retailButtonListener = { presenter.retailLearnMoreButtonClicked(it) }
    }

    override fun provideLayoutManager(): RecyclerView.LayoutManager = NewsLayoutManager()

    override fun provideAdapter(): RecyclerView.Adapter<*> =
        NewsAdapter()
            .apply {
                onRelatedExperimentClick = { item, experiment ->
                    presenter.relatedExperimentClicked(
                        item,
                        experiment
                    )
                }
                onShareClick = { presenter.shareClicked(it) }
            }
            .also { adapter = it }

    /**
     * Pull-to-refresh and retry pass true, while refreshContent from the tab host passes false.
     */
    override fun onRefresh() = presenter.reload(true)

    override fun tryAgain() = presenter.reload(true)

    override fun showNews(items: List<News.Item>) = adapter.resetItems(items)

    override fun updateFilter(all: List<Product>, selected: Set<Product>) {
        requireView().findViewById<ProductFilterWidget>(R.id.vProductFilter)
            .visibility = View.VISIBLE
        requireView().findViewById<ProductFilterWidget>(R.id.vProductFilter)
            .update(all, selected)
    }

    override fun hideFilter() {
        requireView().findViewById<ProductFilterWidget>(R.id.vProductFilter)
            .visibility = View.GONE
    }

    /**
     * The divider shows once the list has left its top. INVISIBLE keeps the divider's space, so
     * hiding it does not shift the layout.
     */
    private fun updateToolbarDelimiter() {
        requireView().findViewById<View>(R.id.vToolbarDivider)
            .visibility = if (requireView().findViewById<RecyclerView>(R.id.vBaseList).let {
            !Scrolls.isScrolledToTop(it)
        }) View.VISIBLE else View.INVISIBLE
    }

    override fun onResume() {
        super.onResume()

        // The toolbar is set up again on each resume before the presenter is told the tab is
        // visible.
        ToolbarUtils.setupToolbar(this, presenter.getTitle())
        ToolbarUtils.hideNavigationIcon(this)
        ToolbarUtils.removeAppBarShadow(this)

        presenter.onVisibleToUser()
    }

    override fun onDestroyView() {
        // The listener is removed before super, while the view can still be reached, so later
        // layout passes do not call into adapter.
        requireView().findViewById<RecyclerView>(R.id.vBaseList)
            .viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The adapter belongs to the fragment rather than the view, so its video player is
        // released here.
        adapter.releaseVideoPlayer()
        super.onDestroy()
    }

    // region TabFragment implementation

    override fun hasSearch() = false

    override fun searchClicked() {}

    override fun refreshContent() {
        presenter.reload(false)
    }

    override fun scrollToTop() {
        Scrolls.scrollToTop(requireView().findViewById(R.id.vBaseList))
    }

    // endregion

}
