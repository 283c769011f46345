/*
 * Drives the box details list, which shows a header, experiment cells and skeleton placeholder
 * cells. Each item's type is turned into a view type, and that view type is turned back into a
 * layout and a holder. Clicks on header buttons go out through onHeaderButtonClickListener. The
 * canPlayVideo, isScrolling and most-visible flags are pushed to the experiment holders found in
 * viewHolders. The most visible cell is worked out again on layout, when scrolling ends and
 * whenever a view attaches.
 */
package com.jalvenor.melchemistry.ui.boxdetails

import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.jalvenor.melchemistry.data.Core
import com.jalvenor.melchemistry.ui.base.adapter.MvpAdapter
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerViewHolder
import com.jalvenor.melchemistry.ui.base.cells.AdapterMostVisibleHelper
import com.jalvenor.melchemistry.ui.boxdetails.BoxDetails.ItemType.Experiment
import com.jalvenor.melchemistry.ui.boxdetails.BoxDetails.ItemType.Header
import com.jalvenor.melchemistry.ui.boxdetails.BoxDetails.ItemType.Skeleton
import com.jalvenor.melchemistry.ui.experiments.adapter.holder.ExperimentSkeletonViewHolder
import com.jalvenor.melchemistry.ui.experiments.adapter.holder.ExperimentViewHolder

class BoxDetailsAdapter(core: Core) : MvpAdapter<BoxDetails.Item, RecyclerViewHolder<*>>(core) {

    var onHeaderButtonClickListener: ((BoxDetails.HeaderButton) -> Unit)? = null

    /**
     * The view type is the ItemType ordinal, so getItemLayout and provideViewHolder must decode it
     * with values()[viewType] in the same enum order.
     */
    override fun getItemViewType(position: Int) = items[position].type.ordinal

    override fun getItemLayout(viewType: Int) = when (BoxDetails.ItemType.values()[viewType]) {
        Header -> BoxDetailsHeaderViewHolder.getLayoutId()
        Experiment -> ExperimentViewHolder.layoutId
        Skeleton -> ExperimentSkeletonViewHolder.layoutId
    }

    override fun provideViewHolder(view: View, viewType: Int) =
        when (BoxDetails.ItemType.values()[viewType]) {
            Header -> BoxDetailsHeaderViewHolder(view).apply {
                // The lambda reads onHeaderButtonClickListener when a click happens, so a listener
                // set after the holder is created still receives clicks.
                onButtonClickListener = { onHeaderButtonClickListener?.invoke(it) }
            }
            Experiment -> ExperimentViewHolder(core, view)
            Skeleton -> ExperimentSkeletonViewHolder(view)
        }

    override fun bind(holder: RecyclerViewHolder<*>, item: BoxDetails.Item) {
        when (item) {
            is BoxDetails.Item.Header -> {
                (holder as BoxDetailsHeaderViewHolder).bind(item)
                (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)
                    ?.isFullSpan = true
            }
            is BoxDetails.Item.ExperimentInBox ->
                (holder as ExperimentViewHolder).bind(item.experiment)
            is BoxDetails.Item.Skeleton ->
                (holder as ExperimentSkeletonViewHolder).bind(Unit)
        }
    }

    private val mostVisibleHelper = AdapterMostVisibleHelper<RecyclerViewHolder<*>>(this)

    var canPlayVideo = false
        set(value) {
            // Holders are updated only when the value really changes, so repeated sets with the
            // same value don't loop over the holders.
            if (field != value) {
                field = value

                experimentViewHolders.forEach {
                    it.canPlayVideo = field
                }
            }
        }

    var isScrolling = false
        set(value) {
            if (field != value) {
                field = value

                experimentViewHolders.forEach {
                    it.isScrolling = field
                }
            }
        }

    fun onLayout() = updateMostVisible()

    fun onScrollStart() {
        isScrolling = true
    }

    fun onScrollEnd() {
        isScrolling = false
        // Nothing recomputes visibility while scrolling, so the most visible cell is settled once
        // the scroll ends.
        updateMostVisible()
    }

    override fun onViewAttachedToWindow(holder: RecyclerViewHolder<*>) {
        super.onViewAttachedToWindow(holder)
        updateMostVisible()
    }

    private fun updateMostVisible() {
        val mostVisible = mostVisibleHelper.calculate()
        experimentViewHolders.forEach {
            // Only the holder that is identical to calculate()'s result gets true; if that result
            // is not an experiment holder, every holder gets false.
            it.isMostVisible = it == mostVisible
        }
    }

    /**
     * The list is filtered again on each access, so it always reflects viewHolders as it is at
     * that moment.
     */
    private val experimentViewHolders: List<ExperimentViewHolder> get() =
        viewHolders.filterIsInstance<ExperimentViewHolder>()

    /**
     * Returns null when the position holds a header or a skeleton.
     */
    fun getExperimentItem(position: Int) = getItem(position) as? BoxDetails.Item.ExperimentInBox
}
