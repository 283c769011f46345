/*
 * Loads the user's orders, wraps each one as a list item and passes every emission through three
 * steps: rebuild the product filter choices, keep only orders of the selected products, and keep
 * only orders whose title contains the search query. The selected products and the filter choices
 * are state shared between the load pipeline and filter toggles. A toggle prunes the selection,
 * refreshes the filter UI and calls reloadCached so the pipeline runs again. Skeleton placeholders
 * pass both filters. Clicking an order opens a screen chosen by its content type.
 */
package com.jalvenor.melchemistry.ui.orders

import android.content.res.Resources
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.orders.Order
import com.jalvenor.melchemistry.data.orders.OrdersManager
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.data.product.ProductManager
import com.jalvenor.melchemistry.data.repository.Repository
import com.jalvenor.melchemistry.ui.base.presenter.BaseLoadPresenter
import com.jalvenor.melchemistry.util.kotlin.listOfCopies
import io.reactivex.Flowable
import moxy.InjectViewState

@InjectViewState
class OrdersPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val orders: OrdersManager,
    val products: ProductManager
) : Orders.Presenter(resources, analytics) {

    // Filter

    private var productsForFilter = emptyList<Product>()

    /**
     * Holds only products present in productsForFilter, because updateFilter prunes it after each
     * emission and each toggle.
     */
    private val selectedProducts = mutableSetOf<Product>()

    // Orders

    override fun loadFromRepository(cacheLevel: Repository.CacheLevel): Flowable<List<Orders.Item>> {
        return orders.loadOrders(cacheLevel).map { orders -> orders.map { Orders.Item.OrderItem(it) } }
    }

    override fun prepareToShow(items: Flowable<List<Orders.Item>>): Flowable<List<Orders.Item>> {
        // doOnNext runs before filtering, so the choices reflect all loaded orders and not just
        // the ones the current filter keeps.
        return items.doOnNext { updateProductsForFilter(it) }
            .map(::applyFilter)
            .map(::applySearch)
    }

    private fun applyFilter(items: List<Orders.Item>): List<Orders.Item> {
        // An empty selection means no product filter is applied.
        if (selectedProducts.isEmpty()) {
            return items
        }

        return items.filter { item ->
            when (item) {
                is Orders.Item.Skeleton -> true
                is Orders.Item.OrderItem -> item.order.product?.let { selectedProducts.contains(it) } == true
            }
        }
    }

    private fun applySearch(items: List<Orders.Item>): List<Orders.Item> {
        // A blank query keeps everything; otherwise matching is a case-insensitive substring test.
        if (!lastSearchQuery.isNotBlank()) {
            return items
        }

        return items.filter { item ->
            when (item) {
                is Orders.Item.Skeleton -> true
                is Orders.Item.OrderItem -> {
                    when (val content = item.order.content) {
                        is Order.Content.Monthly -> content.box.title.contains(lastSearchQuery, true)
                        is Order.Content.Starter -> resources.getString(R.string.profile_starter_kit_title).contains(lastSearchQuery, true)
                        is Order.Content.Vr -> resources.getString(R.string.profile_vr_set_title).contains(lastSearchQuery, true)
                    }
                }
            }
        }
    }

    override fun handleResponse(items: List<Orders.Item>, indicator: BaseLoadPresenter.LoadingIndicator) {
        super.handleResponse(items, indicator)

        view.showOrders(items)
    }

    override val searchHint: String get() = resources.getString(R.string.orders_search_hints)

    override fun showSkeleton() {
        // Three identical placeholders stand in for rows while loading.
        view.showOrders(listOfCopies(3, Orders.Item.Skeleton))
    }

    override fun hideSkeleton() {
        view.showOrders(emptyList())
    }

    override fun orderClicked(order: Order) {
        when (val content = order.content) {
            is Order.Content.Monthly -> {
                analytics.event("boxTapped")
                    .putString("boxId", content.box.id)
                    .send()
                router.showBox(content.box, order.parcel)
            }
            is Order.Content.Starter -> router.showStarterKit(order.parcel)
            is Order.Content.Vr -> router.showVrHeadset(order.parcel)
        }
    }

    // Filter

    override fun filterProductToggled(product: Product) {
        if (selectedProducts.contains(product)) {
            selectedProducts.remove(product)
        } else {
            selectedProducts.add(product)
        }

        // Reloading reruns prepareToShow so the new selection is applied to the list.
        updateFilter(withSearchRestart = true)
    }

    private fun updateProductsForFilter(orders: List<Orders.Item>) {
        // The choices follow the order of products.activeProducts, and only active products are
        // offered, even if an order references another product.
        val orderProducts = orders.mapNotNull { (it as? Orders.Item.OrderItem)?.order?.product }.distinct()
        productsForFilter = products.activeProducts.filter { orderProducts.contains(it) }

        // No reload here, since this already runs inside the load pipeline.
        updateFilter(withSearchRestart = false)
    }

    private fun updateFilter(withSearchRestart: Boolean) {
        // Drops selected products that no longer appear in the loaded orders, so a stale selection
        // cannot hide every order.
        selectedProducts.removeAll(selectedProducts.filter { !productsForFilter.contains(it) })

        // If fewer than two products are available, filtering has no use. For example, if every
        // order is for one product, the size is 1, so the selection is cleared and the filter is
        // hidden.
        if (productsForFilter.size < 2) {
            selectedProducts.clear()
        }

        if (productsForFilter.size < 2) {
            view.hideFilter()
        } else {
            view.updateFilter(productsForFilter, selectedProducts)
        }

        if (withSearchRestart) {
            reloadCached()
        }
    }

}
