/*
 * Plain recycler adapter whose bind hands each item to the holder's bind.
 */
package com.jalvenor.melchemistry.ui.base.adapter

abstract class SimpleRecyclerAdapter<TItem, THolder : RecyclerViewHolder<TItem>> : RecyclerAdapter<TItem, THolder>() {

    override fun bind(holder: THolder, item: TItem) {
        holder.bind(item)
    }
}
