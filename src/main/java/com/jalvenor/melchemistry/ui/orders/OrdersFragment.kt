/*
 * Shows a searchable, refreshable list of orders with a product filter above it. User actions go
 * to OrdersPresenter, and the presenter pushes results back through the Orders.View methods. Moxy
 * creates the presenter via providePresenter and injects it before onViewCreated uses it.
 * onViewCreated sets up the toolbar, filter callback and scroll listener. provideAdapter keeps the
 * adapter so showOrders can replace its items, and a toolbar divider is shown only while the list
 * is scrolled away from the top.
 */
package com.jalvenor.melchemistry.ui.orders

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.ui.base.fragment.BaseSearchRecyclerFragment
import com.jalvenor.melchemistry.ui.base.presenter.BaseSearchPresenter
import com.jalvenor.melchemistry.ui.products.filter.ProductFilterWidget
import com.jalvenor.melchemistry.util.Scrolls
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class OrdersFragment : BaseSearchRecyclerFragment(),
    Orders.View,
    Orders.RouterProvider {

    @InjectPresenter
    lateinit var presenter: OrdersPresenter

    private lateinit var adapter: OrdersAdapter

    /**
     * Reached through the generated Moxy binder; the presenter gets this fragment's resources plus
     * the analytics, orders and products objects from core.
     */
    @ProvidePresenter
    fun providePresenter(): OrdersPresenter = OrdersPresenter(
            resources,
            core.analytics,
            core.orders,
            core.products)

    override fun provideRouter(): Orders.Router = OrdersRouter(this)

    override fun provideLayout(): Int = R.layout.fr_orders

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = getString(R.string.orders_title)
        ToolbarUtils.setupToolbar(this, title)
        ToolbarUtils.setHomeEnabled(this) { activity?.finish() }
        ToolbarUtils.removeAppBarShadow(this)

        // The method reference captures the presenter instance now, so the presenter must already
        // be injected or the lateinit access throws.
        requireView().findViewById<ProductFilterWidget>(R.id.vProductFilter)
                .productToggled = presenter::filterProductToggled

        requireView().findViewById<RecyclerView>(R.id.vBaseList).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateToolbarDelimiter()
            }
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
        })
        // Sets the divider once before any scroll happens, since onScrolled does not fire until
        // the list moves.
        updateToolbarDelimiter()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.main, menu)

        val searchItem = menu.findItem(R.id.action_search)
        val searchIcon = VectorDrawableCompat.create(resources,
                R.drawable.ic_search, null)
        searchItem.icon = searchIcon
        searchItem.setOnMenuItemClickListener {
            presenter.searchOpen()
            true
        }

        // Hides scan and wait, which are part of the shared main menu but not used on this screen.
        menu.findItem(R.id.action_scan).isVisible = false
        menu.findItem(R.id.action_wait).isVisible = false
    }

    private fun updateToolbarDelimiter() {
        val v = requireView().findViewById<RecyclerView>(R.id.vBaseList)
        // The divider shows when the list is not at its top, for example after scrolling down one
        // row.
        val needShow = !Scrolls.isScrolledToTop(v)
        requireView().findViewById<View>(R.id.vToolbarDivider).visibility =
                if (needShow) View.VISIBLE else View.INVISIBLE
    }

    override fun getSearchPresenter(): BaseSearchPresenter<*, *, *> = presenter

    /**
     * The query is ignored, so every empty search shows the same text.
     */
    override fun formatNotFoundText(query: String): CharSequence =
            getString(R.string.no_results_found_experiments_text)

    override fun provideAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder> =
            OrdersAdapter()
                    .also {
                        // Kept so showOrders can reach the adapter; calling showOrders before this
                        // runs would throw on the unset lateinit.
                        adapter = it
                        it.onOrderClicked = presenter::orderClicked
                    }

    override fun tryAgain() {
        // Retry after an error and pull-to-refresh both ask for a refreshing reload.
        presenter.reload(refresh = true)
    }

    override fun onRefresh() {
        presenter.reload(refresh = true)
    }

    override fun showOrders(items: List<Orders.Item>) {
        adapter.resetItems(items)
    }

    override fun updateFilter(all: List<Product>, selected: Set<Product>) {
        // Made visible on each update, which undoes a previous hideFilter that set it to GONE.
        requireView().findViewById<ProductFilterWidget>(R.id.vProductFilter).visibility = View.VISIBLE
        requireView().findViewById<ProductFilterWidget>(R.id.vProductFilter).update(all, selected)
    }

    override fun hideFilter() {
        requireView().findViewById<ProductFilterWidget>(R.id.vProductFilter).visibility = View.GONE
    }
}
