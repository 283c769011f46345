/*
 * Adapts experiments list items into four kinds of view holder, using the item type's ordinal as
 * the view type. The adapter owns the video permission and the scroll state. It pushes them to
 * existing experiment holders whenever they change, and copies them into each new holder. Layout,
 * scroll and attach events ask the helper which experiment holder is most visible and flag only
 * that one. Retail and rate-photo clicks are forwarded to listener properties.
 */
package com.jalvenor.melchemistry.ui.experiments.adapter

import android.view.View

import com.jalvenor.melchemistry.data.Core
import com.jalvenor.melchemistry.ui.base.adapter.MvpAdapter
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerViewHolder
import com.jalvenor.melchemistry.ui.base.cells.AdapterMostVisibleHelper
import com.jalvenor.melchemistry.ui.experiments.Experiments
import com.jalvenor.melchemistry.ui.experiments.adapter.holder.ExperimentRatePhotoViewHolder
import com.jalvenor.melchemistry.ui.experiments.adapter.holder.ExperimentSkeletonViewHolder
import com.jalvenor.melchemistry.ui.experiments.adapter.holder.ExperimentViewHolder
import com.jalvenor.melchemistry.ui.promotion.PromotionViewHolder

class ExperimentsAdapter(core: Core): MvpAdapter<Experiments.Item, RecyclerViewHolder<*>>(core) {

    /**
     * Only a real change is pushed to the holders. New holders copy the current value in
     * provideViewHolder, so both paths are needed to keep every experiment card in step.
     */
    var canPlayVideo: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                viewHolders.filterIsInstance<ExperimentViewHolder>().forEach {
                    it.canPlayVideo = canPlayVideo
                }
            }
        }

    /**
     * Follows the same propagation as canPlayVideo and is toggled by onScroll and onScrollEnd.
     */
    var isScrolling: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                viewHolders.filterIsInstance<ExperimentViewHolder>().forEach {
                    it.isScrolling = isScrolling
                }
            }
        }

    /**
     * Receives the promotion model's number. The listener is read at click time, so setting it
     * after holders exist still takes effect.
     */
    var retailButtonListener: ((Int) -> Unit)? = null
    var ratePhotoListener: (() -> Unit)? = null

    /**
     * The predicate limits the candidates to experiment cards, so promotion, skeleton and
     * rate-photo cards are never chosen.
     */
    private val mostVisibleHelper = AdapterMostVisibleHelper<RecyclerViewHolder<*>>(this) {
        it is ExperimentViewHolder
    }

    /**
     * getItemLayout and provideViewHolder turn this ordinal back into a type with ItemType.of.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type.ordinal
    }

    override fun getItemLayout(viewType: Int): Int {
        val type = Experiments.ItemType.of(viewType)

        return when(type) {
            Experiments.ItemType.Experiment -> ExperimentViewHolder.layoutId
            Experiments.ItemType.Retail -> PromotionViewHolder.layoutId
            Experiments.ItemType.Skeleton -> ExperimentSkeletonViewHolder.layoutId
            Experiments.ItemType.RatePhoto -> ExperimentRatePhotoViewHolder.layoutId
        }
    }

    override fun provideViewHolder(view: View, viewType: Int): RecyclerViewHolder<*> {
        val type = Experiments.ItemType.of(viewType)

        return when(type) {
            Experiments.ItemType.Experiment -> {
                ExperimentViewHolder(core, view).apply {
                    canPlayVideo = this@ExperimentsAdapter.canPlayVideo
                    isScrolling = this@ExperimentsAdapter.isScrolling
                }
            }

            Experiments.ItemType.Retail -> {
                PromotionViewHolder(view).apply {
                    listener = { model -> retailButtonListener?.invoke(model.number)}
                }
            }

            Experiments.ItemType.Skeleton -> ExperimentSkeletonViewHolder(view)

            Experiments.ItemType.RatePhoto -> {
                ExperimentRatePhotoViewHolder(view).apply {
                    listener = { ratePhotoListener?.invoke() }
                }
            }
        }
    }

    /**
     * The casts rely on each item's subclass matching the type its holder was created for through
     * getItemViewType.
     */
    override fun bind(holder: RecyclerViewHolder<*>, item: Experiments.Item) {
        when(item) {
            is Experiments.Item.ExperimentItem -> (holder as ExperimentViewHolder).bind(item.data)
            is Experiments.Item.Retail -> (holder as PromotionViewHolder).bind(item.data)
            is Experiments.Item.Skeleton -> (holder as ExperimentSkeletonViewHolder).bind(Unit)
            is Experiments.Item.RatePhotos -> (holder as ExperimentRatePhotoViewHolder).bind(Unit)
        }
    }

    fun onLayout() {
        updateMostVisible()
    }

    /**
     * This can be called many times. The setter ignores repeats, but the most-visible card is
     * recomputed on every call.
     */
    fun onScroll() {
        isScrolling = true
        updateMostVisible()
    }

    fun onScrollEnd() {
        isScrolling = false
        updateMostVisible()
    }

    /**
     * A newly attached card may now be the most visible one, so the flags are recomputed after the
     * base handling.
     */
    override fun onViewAttachedToWindow(holder: RecyclerViewHolder<*>) {
        super.onViewAttachedToWindow(holder)
        updateMostVisible()
    }

    /**
     * Every experiment holder is reassigned, so the previously flagged card is cleared. When the
     * result matches none of them, all are false.
     */
    private fun updateMostVisible() {
        val holder = mostVisibleHelper.calculate()

        viewHolders
            .filterIsInstance<ExperimentViewHolder>()
            .forEach { it.isMostVisible = (it == holder) }
    }
}
