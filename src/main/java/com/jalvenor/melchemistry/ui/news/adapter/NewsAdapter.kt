/*
 * Feeds the news list: each Item's ItemType selects a layout and a holder (image, video, retail
 * promotion or skeleton), and bind casts the holder to the class that type produced. Clicks inside
 * holders are passed outward through the adapter's nullable lambdas. Scroll and layout events from
 * outside push two kinds of state into every NewsViewHolder in viewHolders: isScrolling, and an
 * isMostVisible flag that is true on at most the one holder mostVisibleHelper picks.
 */
package com.jalvenor.melchemistry.ui.news.adapter

import android.view.View
import com.jalvenor.melchemistry.data.model.news.NewsItem
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerAdapter
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerViewHolder
import com.jalvenor.melchemistry.ui.base.cells.AdapterMostVisibleHelper
import com.jalvenor.melchemistry.ui.base.cells.CellVideoHelper
import com.jalvenor.melchemistry.ui.news.News.Item
import com.jalvenor.melchemistry.ui.news.News.ItemType
import com.jalvenor.melchemistry.ui.news.News.Model.RelatedExperiment
import com.jalvenor.melchemistry.ui.news.adapter.holder.NewsImageViewHolder
import com.jalvenor.melchemistry.ui.news.adapter.holder.NewsSkeletonViewHolder
import com.jalvenor.melchemistry.ui.news.adapter.holder.NewsVideoViewHolder
import com.jalvenor.melchemistry.ui.news.adapter.holder.NewsViewHolder
import com.jalvenor.melchemistry.ui.promotion.PromotionViewHolder

class NewsAdapter : RecyclerAdapter<Item, RecyclerViewHolder<*>>() {

    /**
     * The setter passes only real changes on to the current NewsViewHolders, so repeated
     * onScrollStart calls do no extra work.
     */
    var isScrolling: Boolean = false
        set(value) {
            if (field != value) {
                field = value

                viewHolders.filterIsInstance<NewsViewHolder>().forEach { it.isScrolling = isScrolling }
            }
        }

    var onShareClick: ((NewsItem) -> Unit)? = null
    var onRelatedExperimentClick: ((NewsItem, RelatedExperiment) -> Unit)? = null
    var retailButtonListener: ((Int) -> Unit)? = null

    /**
     * Only NewsViewHolder instances are candidates for the most-visible pick.
     */
    private val mostVisibleHelper = AdapterMostVisibleHelper(this) { it is NewsViewHolder }

    /**
     * The view type is the ItemType ordinal from getItemViewType, so ItemType.of must map it back
     * here and in provideViewHolder, or layouts and holders will not match.
     */
    override fun getItemLayout(viewType: Int) = when (ItemType.of(viewType)) {
        ItemType.Image -> NewsImageViewHolder.layoutId
        ItemType.Video -> NewsVideoViewHolder.getLayoutId()
        ItemType.Retail -> PromotionViewHolder.layoutId
        ItemType.Skeleton -> NewsSkeletonViewHolder.layoutId
    }

    override fun provideViewHolder(view: View, viewType: Int): RecyclerViewHolder<*> =
        when (ItemType.of(viewType)) {

            ItemType.Image -> NewsImageViewHolder(view)

            ItemType.Video -> NewsVideoViewHolder(view)

            ItemType.Retail -> PromotionViewHolder(view).apply {
                // This is wired once at creation, because a holder keeps its view type; it
                // forwards the promotion's number.
                listener = { promotion -> retailButtonListener?.invoke(promotion.number) }
            }

            ItemType.Skeleton -> NewsSkeletonViewHolder(view)

        }

    override fun bind(holder: RecyclerViewHolder<*>, item: Item) {
        when (item) {

            is Item.BaseNews -> (holder as NewsViewHolder).apply {
                bind(item.data)
                // These are reassigned on every bind, because a recycled holder would otherwise
                // report the item it showed before.
                onRelatedExperimentClick = { this@NewsAdapter.onRelatedExperimentClick?.invoke(item.data.item, it) }
                onShareClick = { this@NewsAdapter.onShareClick?.invoke(it) }
            }

            is Item.Retail -> (holder as PromotionViewHolder).bind(item.data)

            is Item.Skeleton -> (holder as NewsSkeletonViewHolder).bind(Unit)

        }
    }

    fun releaseVideoPlayer() {
        CellVideoHelper.releaseVideo()
    }

    override fun getItemViewType(position: Int): Int = items[position].type.ordinal

    fun onLayout() {
        updateMostVisible()
    }

    fun onScrollStart() {
        isScrolling = true
    }

    fun onScrollEnd() {
        // The flag is cleared before recomputing, so holders leave scrolling mode and then learn
        // which one is most visible.
        isScrolling = false

        updateMostVisible()
    }

    private fun updateMostVisible() {
        val mostVisible = mostVisibleHelper.calculate()

        // Every other holder gets false, and if calculate() matches none of them, all get false.
        viewHolders.filterIsInstance<NewsViewHolder>()
            .forEach { it.isMostVisible = (it == mostVisible) }
    }
}
