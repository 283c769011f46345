/*
 * Horizontal product filter bar: a FrameLayout that inflates its own layout, shows one toggle per
 * product in a horizontally scrolling list, and reports a tap as the tapped Product through
 * productToggled. The widget keeps no selection state of its own, so a toggle only changes the
 * display after the caller passes the new selected set to update.
 */
package com.jalvenor.melchemistry.ui.products.filter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.ui.widget.recycler.ContentInsetsItemDecoration
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.graphics.Insets

import kotlinx.android.synthetic.main.w_product_filter.view.*

class ProductFilterWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val adapter = ProductFilterAdapter()

    var productToggled: ((product: Product) -> Unit)? = null

    init {
        LayoutInflater.from(context)
                .inflate(R.layout.w_product_filter, this, true)

        adapter.itemClicked = { item -> productToggled?.invoke(item.product) }

        vRecycler.adapter = adapter
        vRecycler.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        vRecycler.addItemDecoration(
            ContentInsetsItemDecoration(
                Insets(
                    Dp.toPx(12), Dp.toPx(8),
                    Dp.toPx(12), Dp.toPx(8)
                ),
                Dp.toPx(12)
            )
        )
    }

    fun update(
        all: List<Product>,
        selected: Set<Product>
    ) {
        // Selection is tested by Set membership, so it relies on Product equality; three products
        // with one of them in selected yield three items, one marked selected.
        val items = all.map { ProductFilter.Item(it, selected.contains(it)) }
        adapter.resetItems(items)
    }
}
