/*
 * Binds filter items to ProductFilterViewHolder rows and passes each row's tap, with its item, to
 * the optional itemClicked listener.
 */
package com.jalvenor.melchemistry.ui.products.filter

import android.view.View

import androidx.annotation.LayoutRes

import com.jalvenor.melchemistry.ui.base.adapter.SimpleRecyclerAdapter

class ProductFilterAdapter : SimpleRecyclerAdapter<ProductFilter.Item, ProductFilterViewHolder>() {

    var itemClicked: ((ProductFilter.Item) -> Unit)? = null

    @LayoutRes
    override fun getItemLayout(viewType: Int) = ProductFilterViewHolder.layoutId

    override fun provideViewHolder(view: View, viewType: Int) = ProductFilterViewHolder(view)

    override fun bind(holder: ProductFilterViewHolder, item: ProductFilter.Item) {
        super.bind(holder, item)
        // The holder's callback is replaced on every bind, so a recycled holder reports the item
        // it now shows.
        holder.clicked = { itemClicked?.invoke(item) }
    }
}
