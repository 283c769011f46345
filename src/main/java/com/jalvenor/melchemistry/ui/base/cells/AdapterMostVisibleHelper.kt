/*
 * Chooses one view holder from the adapter's current holders. It drops holders rejected by the
 * optional filter, measures the rest with CellVisibilityHelper, and returns the match nearest the
 * top, or null when none qualifies.
 */
package com.jalvenor.melchemistry.ui.base.cells

import com.jalvenor.melchemistry.ui.base.adapter.RecyclerAdapter
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerViewHolder

class AdapterMostVisibleHelper<TViewHolder : RecyclerViewHolder<*>>(
    val adapter: RecyclerAdapter<*, TViewHolder>,
    var filter: ((TViewHolder) -> Boolean)? = null
) {

    // Topmost fully visible holder, otherwise topmost holder that is more than half visible
    fun calculate(): TViewHolder? {
        // A null filter keeps every holder.
        val viewHolders = adapter.viewHolders.filter { filter?.invoke(it) ?: true }
            .map { it to CellVisibilityHelper.calculate(it.itemView) }.toList()

        val fullVisible = viewHolders
            .filter { it.second.visibility == CellVisibility.FullVisible }.toList()

        // The smallest y is the highest position in the parent. sortedBy is stable, so holders
        // with equal y keep adapter order.
        val fullVisibleFirst = fullVisible.sortedBy { it.second.y }.firstOrNull()
        val first = fullVisibleFirst
            ?: viewHolders
                .filter { it.second.visibility == CellVisibility.MoreHalfVisible }
                .sortedBy { it.second.y }
                .firstOrNull()

        return first?.first
    }
}
