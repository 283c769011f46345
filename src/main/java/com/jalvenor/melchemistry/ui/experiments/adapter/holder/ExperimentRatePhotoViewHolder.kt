/*
 * A list cell that asks the user to rate a photo. It has one button whose clicks go to a listener
 * set from outside, and it spans the full width on tablets.
 */
package com.jalvenor.melchemistry.ui.experiments.adapter.holder

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LayoutManager
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerViewHolder
import com.jalvenor.melchemistry.util.Ui

class ExperimentRatePhotoViewHolder(itemView: View) : RecyclerViewHolder<Unit>(itemView) {
    /**
     * While this is null, taps on the button do nothing. It is read at tap time, so it can be set
     * after construction.
     */
    var listener: (() -> Unit)? = null

    init {
        itemView.findViewById<Button>(R.id.vButton).setOnClickListener { listener?.invoke() }
    }

    /**
     * The bound value is Unit, so binding only adjusts the layout span.
     */
    override fun bind(data: Unit) {
        if (Ui.isTablet()) {
            LayoutManager.makeFullSpan(this)
        }
    }

    companion object {
        val layoutId: Int
            get() = R.layout.li_experiment_rate_photo
    }
}
