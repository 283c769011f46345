/*
 * Shows the user's experiments in a searchable list with a toolbar shadow and inline video
 * playback, passing user actions to MyPresenter and drawing what the presenter sends back through
 * showData and showNoDataStub. The presenter is built from core services, and MyRouter handles
 * navigation. The adapter field is set only inside provideAdapter, so every later use of it relies
 * on that call having happened first. The layout and scroll listeners for video are added in
 * initRecycler and removed in onDestroyView. Videos may play only while the layout manager shows a
 * single column.
 */
package com.jalvenor.melchemistry.ui.my

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.MainActivity
import com.jalvenor.melchemistry.ui.base.cells.CellVideoHelper
import com.jalvenor.melchemistry.ui.base.fragment.BaseSearchRecyclerFragment
import com.jalvenor.melchemistry.ui.base.presenter.BaseSearchPresenter
import com.jalvenor.melchemistry.ui.experiments.Experiments
import com.jalvenor.melchemistry.ui.experiments.ExperimentsLayoutManager
import com.jalvenor.melchemistry.ui.experiments.adapter.ExperimentsAdapter
import com.jalvenor.melchemistry.ui.widget.EmptyView
import com.jalvenor.melchemistry.util.ItemClickSupport
import com.jalvenor.melchemistry.util.Scrolls
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils
import kotlinx.android.synthetic.main.fr_recycler_with_toolbar.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class MyFragment : BaseSearchRecyclerFragment(), My.View,
    My.RouterProvider, MainActivity.TabFragment {

    /**
     * Moxy fills this through the generated binder, which calls providePresenter and then assigns
     * the result here.
     */
    @InjectPresenter
    internal lateinit var presenter: MyPresenter

    @ProvidePresenter internal fun providePresenter(): MyPresenter {
        val options = My.Options(false)
        return MyPresenter(
            resources, core.analytics,
            core.repositories.experiments, core.repositories.boxes, core.images, core.videos,
            core.auth, core.retail, core.photoRate, core.features, core.products,
            core.assistants, core.debug, core.photoUpload, options
        )
    }

    override fun provideRouter(): My.Router {
        return MyRouter(this, app.externalRouting)
    }

    override fun provideLayout(): Int {
        return R.layout.fr_recycler_with_toolbar
    }

    /**
     * Assigned only as a side effect of provideAdapter; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: ExperimentsAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Experiments click
        ItemClickSupport.addTo(vBaseList)
            .setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
                override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                    // Only ExperimentItem rows open details; for any other row type the safe cast
                    // gives null and the click is ignored.
                    val item = adapter.getItem(position)
                    (item as? Experiments.Item.ExperimentItem)?.let { presenter.itemClicked(it.data.experiment) }
                }
            })
        // Rate photo
        adapter.ratePhotoListener = { presenter.ratePhotoClicked() }
    }

    override fun initRecycler() {
        super.initRecycler()
        // For videos
        vBaseList.viewTreeObserver.addOnGlobalLayoutListener(onListLayout)
        vBaseList.addOnScrollListener(onListScroll)
        // For shadow
        vBaseList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateToolbarDelimiter()
            }
        })
        // Sets the shadow once for the starting position, before any scroll event has fired.
        updateToolbarDelimiter()
    }

    override fun getSearchPresenter(): BaseSearchPresenter<*, *, *> {
        return presenter
    }

    /**
     * The query is ignored, so every search with no matches shows the same text.
     */
    override fun formatNotFoundText(query: String): CharSequence {
        return getString(R.string.no_results_found_experiments_text)
    }

    override fun provideLayoutManager(): RecyclerView.LayoutManager {
        return ExperimentsLayoutManager()
    }

    /**
     * also stores the new adapter in the field, so the click and rate-photo hooks use the instance
     * the list displays.
     */
    override fun provideAdapter(): RecyclerView.Adapter<*> = ExperimentsAdapter(core).also { adapter = it }

    override fun hasSearch(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the toolbar is set up again each time the screen returns.
        ToolbarUtils.setupToolbar(this, presenter.getTitle())
        presenter.onVisibleToUser()
    }

    override fun onPause() {
        super.onPause()
        // Paired with onVisibleToUser in onResume, so the presenter sees matching show and hide
        // calls.
        presenter.onHiddenFromUser()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases any playing video before the list listeners are detached.
        CellVideoHelper.releaseVideo()

        vBaseList.viewTreeObserver
            .removeOnGlobalLayoutListener(onListLayout)
        vBaseList.removeOnScrollListener(onListScroll)
    }

    override fun onRefresh() {
        // Pull-to-refresh and tryAgain pass true, while refreshContent passes false.
        presenter.reload(true)
    }

    override fun tryAgain() {
        presenter.reload(true)
    }


    override fun showData(data: List<Experiments.Item>) {
        adapter.resetItems(data)
        updateScroll()
    }

    override fun searchClicked() {
        presenter.searchOpen()
    }

    override fun refreshContent() {
        presenter.reload(false)
    }

    override fun scrollToTop() {
        val list = vBaseList
        Scrolls.scrollToTop(list)
    }

    private fun updateToolbarDelimiter() {
        val list = vBaseList
        // The shadow shows only after the list has left the top. INVISIBLE rather than GONE keeps
        // its space, so the layout does not jump.
        val show = !Scrolls.isScrolledToTop(list)
        vToolbarShadow.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    override fun showNoDataStub() {
        showEmptyView(
            R.drawable.image_soon,
            getString(R.string.soon_title),
            getString(R.string.soon_text),
            EmptyView.Action.Button(getString(R.string.soon_read_news)) {
                presenter.readNewsClicked()
            }
        )
    }


    /**
     * Runs after each layout pass. It allows video only for a single-column grid: spanCount 1
     * gives canPlay true, and spanCount 2 gives false. The safe call covers a list that is already
     * gone. With any other layout manager, nothing changes.
     */
    private val onListLayout = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // choose videos that can play
            val layoutManager = vBaseList?.layoutManager
            val manager = layoutManager as? ExperimentsLayoutManager
            if (manager != null) {
                val canPlay = manager.spanCount == 1
                adapter.canPlayVideo = canPlay
                adapter.onLayout()
            }
        }
    }

    private val onListScroll = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Dragging calls onScroll and idle calls onScrollEnd. Settling is ignored, so a fling
            // after a drag sends nothing more until the list stops.
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> adapter.onScrollEnd()
                RecyclerView.SCROLL_STATE_DRAGGING -> adapter.onScroll()
                RecyclerView.SCROLL_STATE_SETTLING -> {
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        }
    }


}
