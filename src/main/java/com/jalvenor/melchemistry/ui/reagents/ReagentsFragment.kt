/*
 * Shows a searchable list of reagents: the presenter pushes items through showReagents, and the
 * fragment wraps each one in an adapter model that flags the last entry. Clicks on reagent rows go
 * back to the presenter, which opens details through the router from provideRouter. onResume and
 * onPause tell the presenter when the list is visible. The adapter field is only set in
 * provideAdapter, so that call must come before any click or showReagents.
 */
package com.jalvenor.melchemistry.ui.reagents

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.MainActivity
import com.jalvenor.melchemistry.ui.base.fragment.BaseSearchRecyclerFragment
import com.jalvenor.melchemistry.ui.base.presenter.BaseSearchPresenter
import com.jalvenor.melchemistry.ui.reagents.adapter.ReagentsAdapter
import com.jalvenor.melchemistry.util.ItemClickSupport
import com.jalvenor.melchemistry.util.Scrolls
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class ReagentsFragment : BaseSearchRecyclerFragment(), Reagents.View, Reagents.RouterProvider, MainActivity.TabFragment {

    @InjectPresenter
    internal lateinit var presenter: ReagentsPresenter

    private lateinit var adapter: ReagentsAdapter
    /**
     * Holds the latest list so updateAdapter can rebuild the models from it.
     */
    private var items: List<Reagents.Item> = emptyList()
    /**
     * Set in onCreate, before provideLayout and onResume read it, so both agree on whether a
     * toolbar exists.
     */
    private var useToolbar = true

    @ProvidePresenter
    internal fun providePresenter(): ReagentsPresenter = createPresenter(::ReagentsPresenter, core.repositories.reagents, core.images)

    override fun provideRouter(): Reagents.Router = ReagentsRouter(this)

    override fun provideLayoutManager(): RecyclerView.LayoutManager = ReagentsLayoutManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing "addToolbar" key both fall back to true.
        this.useToolbar = arguments?.getBoolean("addToolbar", true) ?: true
    }

    @LayoutRes
    override fun provideLayout(): Int = if (useToolbar) R.layout.fr_recycler_with_toolbar else R.layout.fr_recycler

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ItemClickSupport
                .addTo(requireView().findViewById(R.id.vBaseList))
                .setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
                    override fun onItemClicked(recyclerView: RecyclerView, position: Int, clickedView: View) {
                        // Runs before the lookup, so a click on any row counts as interaction,
                        // even one that opens nothing.
                        presenter.listInteracted()

                        val item = adapter.getItem(position)
                                ?: throw NullPointerException()
                        val data = item.data
                        // Only reagent entries open details; other kinds of item ignore the click.
                        if (data is Reagents.Item.Reagent) {
                            presenter.itemClicked(data.substance)
                        }
                    }
                })
    }

    override fun getSearchPresenter(): BaseSearchPresenter<*, *, *> = presenter

    override fun formatNotFoundText(query: String): CharSequence = getString(R.string.no_results_found_reagents_text)

    override fun provideAdapter(): RecyclerView.Adapter<*> {
        this.adapter = ReagentsAdapter()
        return adapter
    }

    override fun onResume() {
        super.onResume()
        // The toolbar is only set up when the toolbar layout was inflated.
        if (useToolbar) {
            ToolbarUtils.setupToolbar(this, presenter.getTitle())
            ToolbarUtils.hideNavigationIcon(this)
        }
        presenter.onVisibleToUser()
    }

    override fun onPause() {
        super.onPause()
        presenter.onHiddenFromUser()
    }

    override fun hasSearch(): Boolean = true

    override fun onRefresh() {
        // Pull to refresh and retry both pass true to reload; refreshContent passes false.
        presenter.reload(true)
    }

    override fun tryAgain() {
        presenter.reload(true)
    }

    override fun showReagents(items: List<Reagents.Item>) {
        this.items = items
        updateAdapter()
        updateScroll()
    }

    private fun updateAdapter() {
        val size = items.size
        // Only the last index gets true: with three items, indices 0, 1 and 2 are compared with 2,
        // so only the third is flagged; an empty list resets to no models.
        adapter.resetItems(items.mapIndexed { index, data -> ReagentsAdapter.Model(data, ReagentsAdapter.State(index == size - 1)) })
    }

    override fun searchClicked() {
        presenter.searchOpen()
    }

    override fun refreshContent() {
        presenter.reload(false)
    }

    override fun scrollToTop() {
        requireView().findViewById<RecyclerView>(R.id.vBaseList).apply {
            Scrolls.scrollToTop(this)
        }
    }
}
