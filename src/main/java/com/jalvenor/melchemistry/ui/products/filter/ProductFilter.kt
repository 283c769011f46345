/*
 * Pairs a product with whether it is currently selected in the filter.
 */
package com.jalvenor.melchemistry.ui.products.filter

import com.jalvenor.melchemistry.data.product.Product

object ProductFilter {
    data class Item(
        val product: Product,
        val selected: Boolean
    )
}
