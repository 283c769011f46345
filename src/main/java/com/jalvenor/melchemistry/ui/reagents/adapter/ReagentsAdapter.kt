/*
 * Turns a list of Reagents.Item rows, each paired with a State, into two kinds of row: reagent
 * rows and skeleton rows. The item type's ordinal is used as the view type. That one number picks
 * both the layout and the holder class. bind then passes each holder the data it expects: a
 * substance with its State, or Unit for a skeleton.
 */
package com.jalvenor.melchemistry.ui.reagents.adapter

import android.view.View
import com.jalvenor.melchemistry.data.model.reagent.Substance
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerAdapter
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerViewHolder
import com.jalvenor.melchemistry.ui.reagents.Reagents
import com.jalvenor.melchemistry.ui.reagents.adapter.holder.ReagentSkeletonViewHolder
import com.jalvenor.melchemistry.ui.reagents.adapter.holder.ReagentViewHolder

class ReagentsAdapter : RecyclerAdapter<ReagentsAdapter.Model, RecyclerViewHolder<*>>() {

    /**
     * last is true for the final row, and ReagentViewHolder hides its delimiter in that case.
     */
    data class State(val last: Boolean)

    data class Model(
            val data: Reagents.Item,
            val state: State
    )

    override fun getItemViewType(position: Int): Int {
        /**
         * getItemLayout and provideViewHolder turn this ordinal back into a type through
         * ItemType.of, so both of their when branches must cover every ItemType.
         */
        return items[position].data.type.ordinal
    }

    override fun getItemLayout(viewType: Int): Int {
        return when (Reagents.ItemType.of(viewType)) {
            Reagents.ItemType.Reagent -> ReagentViewHolder.layoutId
            Reagents.ItemType.Skeleton -> ReagentSkeletonViewHolder.layoutId
        }
    }

    override fun provideViewHolder(view: View, viewType: Int): RecyclerViewHolder<*> {
        return when (Reagents.ItemType.of(viewType)) {
            Reagents.ItemType.Reagent -> ReagentViewHolder(view)
            Reagents.ItemType.Skeleton -> ReagentSkeletonViewHolder(view)
        }
    }

    override fun bind(holder: RecyclerViewHolder<*>, item: Model) {
        val data = item.data
        // The casts rely on the view type having come from this same item's type, which pairs a
        // Reagent item with a ReagentViewHolder and a Skeleton item with a
        // ReagentSkeletonViewHolder.
        if (data is Reagents.Item.Reagent) {
            (holder as ReagentViewHolder).bind(data.substance to item.state)
        } else if (data is Reagents.Item.Skeleton) {
            (holder as ReagentSkeletonViewHolder).bind(Unit)
        }
    }
}
