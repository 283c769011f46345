/*
 * A placeholder cell for experiment lists. It adds nothing to SkeletonViewHolder except the layout
 * it inflates.
 */
package com.jalvenor.melchemistry.ui.experiments.adapter.holder

import android.view.View
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.cells.SkeletonViewHolder

class ExperimentSkeletonViewHolder(itemView: View) : SkeletonViewHolder(itemView) {

    companion object {
        /**
         * Exposed so the adapter can inflate this layout before a holder exists.
         */
        val layoutId: Int
            get() = R.layout.li_experiment_skeleton
    }
}
