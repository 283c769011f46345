/*
 * MVP adapter that binds each item by passing it straight to its holder's bind.
 */
package com.jalvenor.melchemistry.ui.base.adapter

import com.jalvenor.melchemistry.data.Core

abstract class SimpleMvpAdapter<TItem, THolder : MvpViewHolder<TItem>>(core: Core) : MvpAdapter<TItem, THolder>(core) {

    override fun bind(holder: THolder, item: TItem) {
        holder.bind(item)
    }
}
