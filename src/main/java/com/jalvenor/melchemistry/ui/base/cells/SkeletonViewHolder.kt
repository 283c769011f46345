/*
 * Shows a placeholder row whose shimmer on vShimmer starts on bind and on window attach, and
 * restarts whenever ViewSize reports a new size for it.
 */
package com.jalvenor.melchemistry.ui.base.cells

import android.view.View
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerViewHolder
import com.jalvenor.melchemistry.util.view.ViewSize
import io.supercharge.shimmerlayout.ShimmerLayout

open class SkeletonViewHolder(itemView: View) : RecyclerViewHolder<Unit>(itemView) {
    protected val vShimmer: ShimmerLayout = itemView.findViewById(R.id.vShimmer)

    init {
        // Restart the shimmer so it follows the new size of the view
        ViewSize.whenChanged(vShimmer) {
            vShimmer.stopShimmerAnimation()
            vShimmer.startShimmerAnimation()
        }
    }

    override fun bind(data: Unit) {
        vShimmer.startShimmerAnimation()
    }

    /**
     * Started again on each attach, since RecyclerView can reattach a cached row without calling
     * bind.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        vShimmer.startShimmerAnimation()
    }
}
