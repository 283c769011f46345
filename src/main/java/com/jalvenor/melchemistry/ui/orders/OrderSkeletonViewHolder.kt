/*
 * Skeleton placeholder row for the orders list; the companion exposes the li_order_skeleton layout
 * resource for it.
 */
package com.jalvenor.melchemistry.ui.orders

import android.view.View
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.cells.SkeletonViewHolder

class OrderSkeletonViewHolder(itemView: View) : SkeletonViewHolder(itemView) {
    companion object {
        val layoutId: Int
            get() = R.layout.li_order_skeleton
    }
}
