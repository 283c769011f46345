/*
 * Holder for a placeholder reagent row; SkeletonViewHolder supplies the behaviour, and this class
 * only names its layout.
 */
package com.jalvenor.melchemistry.ui.reagents.adapter.holder

import android.view.View
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.cells.SkeletonViewHolder

class ReagentSkeletonViewHolder(itemView: View) : SkeletonViewHolder(itemView) {

    companion object {

        val layoutId: Int
            get() = R.layout.li_reagent_skeleton
    }
}
