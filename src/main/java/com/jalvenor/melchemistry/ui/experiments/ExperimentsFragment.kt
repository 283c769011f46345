/*
 * Shows one product's experiments in a searchable RecyclerView and hands loading, clicks and
 * visibility to ExperimentsPresenter. The "product" argument is required, and "addToolbar" chooses
 * the layout. The layout and scroll listeners keep the adapter's video playback in step with the
 * list's columns and scrolling. They are added in initRecycler and removed in onDestroyView.
 */
package com.jalvenor.melchemistry.ui.experiments

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.RecyclerView

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.ui.MainActivity
import com.jalvenor.melchemistry.ui.base.cells.CellVideoHelper
import com.jalvenor.melchemistry.ui.base.fragment.BaseSearchRecyclerFragment
import com.jalvenor.melchemistry.ui.base.presenter.BaseSearchPresenter
import com.jalvenor.melchemistry.ui.experiments.adapter.ExperimentsAdapter
import com.jalvenor.melchemistry.util.ItemClickSupport
import com.jalvenor.melchemistry.util.Scrolls
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class ExperimentsFragment : BaseSearchRecyclerFragment(), Experiments.View, Experiments.RouterProvider, MainActivity.TabFragment {
    @InjectPresenter
    internal lateinit var presenter: ExperimentsPresenter

    /**
     * Set only in provideAdapter, and lateinit, so any use before that throws.
     */
    private lateinit var adapter: ExperimentsAdapter
    /**
     * Read in onCreate and true by default. It chooses the layout and whether onResume sets up the
     * toolbar.
     */
    private var useToolbar = true

    /**
     * Runs on every global layout pass and acts only with an ExperimentsLayoutManager. Video is
     * allowed only with one column, so a spanCount of 2 disables it.
     */
    private val onListLayout = ViewTreeObserver.OnGlobalLayoutListener {
        view!!.findViewById<RecyclerView>(R.id.vBaseList)?.layoutManager?.
        let { it as? ExperimentsLayoutManager }?.let {
            adapter.canPlayVideo = it.spanCount == 1
            adapter.onLayout()
        }
    }

    private val onListScroll = object : RecyclerView.OnScrollListener() {
        // SETTLING matches neither branch, so the adapter hears about it only through the IDLE
        // that follows.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> adapter.onScrollEnd()
                RecyclerView.SCROLL_STATE_DRAGGING -> adapter.onScroll()
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        }
    }

    @ProvidePresenter
    internal fun providePresenter(): ExperimentsPresenter {
        // A missing "product" argument or missing arguments throw IllegalArgumentException, so
        // Moxy cannot create the presenter.
        val options = arguments?.getParcelable<Product>("product")?.let {
            Experiments.Options(it, false)
        } ?: throw IllegalArgumentException()

        return ExperimentsPresenter(resources, core.analytics, core.repositories.experiments, core.repositories.boxes,
            core.images, core.videos, core.auth, core.retail, core.promotion, core.features, core.products, core.assistants,
            core.debug, core.photoUpload, options)
    }

    override fun provideRouter(): Experiments.Router {
        return ExperimentsRouter(this, app.externalRouting)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        useToolbar = arguments?.getBoolean("addToolbar", true) ?: true
    }

    override fun provideLayout(): Int {
        return if (useToolbar) R.layout.fr_recycler_with_toolbar else R.layout.fr_recycler
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only ExperimentItem rows reach the presenter, and clicks on other item kinds do nothing.
        ItemClickSupport.addTo(this.view!!.findViewById(R.id.vBaseList))
            .setOnItemClickListener { _, position, _ ->
                (adapter.getItem(position) as? Experiments.Item.ExperimentItem)?.let {
                    presenter.itemClicked(it.data.experiment)
                }
            }

        // Retail "learn more" taps on cells are passed to the presenter with the adapter's value.
        adapter.retailButtonListener = { presenter.retailLearnMoreButtonClicked(it) }
    }

    override fun initRecycler() {
        super.initRecycler()

        with(view!!.findViewById<RecyclerView>(R.id.vBaseList)) {
            viewTreeObserver.addOnGlobalLayoutListener(onListLayout)
        }

        with(view!!.findViewById<RecyclerView>(R.id.vBaseList)) {
            addOnScrollListener(onListScroll)
        }
    }

    override fun getSearchPresenter(): BaseSearchPresenter<*, *, *> {
        return presenter
    }

    /**
     * The query is ignored, and the same fixed text is shown for any search.
     */
    override fun formatNotFoundText(query: String): CharSequence {
        return getString(R.string.no_results_found_experiments_text)
    }

    override fun provideLayoutManager(): RecyclerView.LayoutManager {
        return ExperimentsLayoutManager()
    }

    override fun provideAdapter(): RecyclerView.Adapter<*> {
        return ExperimentsAdapter(core).also {
            adapter = it
        }
    }

    override fun onResume() {
        super.onResume()

        if (useToolbar) {
            // The title comes from the presenter on every resume, so a changed title shows the
            // next time the fragment resumes.
            ToolbarUtils.setupToolbar(this, presenter.getTitle())
        }

        // Paired with onHiddenFromUser in onPause, so the presenter sees matched visible and
        // hidden calls.
        presenter.onVisibleToUser()
    }

    override fun onPause() {
        super.onPause()

        presenter.onHiddenFromUser()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releases shared cell video before the listeners that could start it again are removed.
        CellVideoHelper.releaseVideo()

        // Removing onListLayout is needed because it dereferences view!!, which would throw if it
        // fired after the view was gone.
        with(view!!.findViewById<RecyclerView>(R.id.vBaseList)) {
            viewTreeObserver.removeOnGlobalLayoutListener(onListLayout)
        }

        with(view!!.findViewById<RecyclerView>(R.id.vBaseList)) {
            removeOnScrollListener(onListScroll)
        }
    }

    /**
     * A manual refresh and try-again both reload with true, while refreshContent passes false.
     */
    override fun onRefresh() {
        presenter.reload(true)
    }

    override fun tryAgain() {
        presenter.reload(true)
    }

    override fun showData(data: List<Experiments.Item>) {
        adapter.resetItems(data)
        // Runs after resetItems so the scroll adjustment sees the new items.
        updateScroll()
    }

    override fun searchClicked() {
        presenter.searchOpen()
    }

    override fun refreshContent() {
        presenter.reload(false)
    }

    override fun scrollToTop() {
        with(view!!.findViewById<RecyclerView>(R.id.vBaseList)) {
            Scrolls.scrollToTop(this)
        }
    }

    override fun hasSearch(): Boolean {
        return true
    }
}
