/*
 * Holder for skeleton rows: it inherits all binding from SkeletonViewHolder and adds only the
 * layout id that NewsAdapter inflates for ItemType.Skeleton.
 */
package com.jalvenor.melchemistry.ui.news.adapter.holder

import android.view.View
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.cells.SkeletonViewHolder

class NewsSkeletonViewHolder(itemView: View) : SkeletonViewHolder(itemView) {

    companion object {
        val layoutId: Int
            get() = R.layout.li_news_skeleton
    }
}
