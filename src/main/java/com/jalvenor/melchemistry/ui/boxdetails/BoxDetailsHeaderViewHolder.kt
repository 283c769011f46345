/*
 * Binds a header list item by handing its delivery status, parcel and button to vWidget, and
 * relays vWidget's button clicks to this holder's onButtonClickListener.
 */
package com.jalvenor.melchemistry.ui.boxdetails

import android.view.View
import androidx.annotation.LayoutRes
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerViewHolder
import kotlinx.android.synthetic.main.li_box_details_header.view.*

class BoxDetailsHeaderViewHolder(itemView: View) :
    RecyclerViewHolder<BoxDetails.Item.Header>(itemView) {

    companion object {
        @LayoutRes
        fun getLayoutId(): Int = R.layout.li_box_details_header
    }

    init {
        // Wired once here; the holder's listener is read on each click, so it can be assigned
        // after the holder is created.
        itemView.vWidget.onButtonClickListener = {
            onButtonClickListener?.invoke(it)
        }
    }

    override fun bind(data: BoxDetails.Item.Header) {
        itemView.vWidget.update(data.deliveryStatus, data.parcel, data.button)
    }

    var onButtonClickListener: ((BoxDetails.HeaderButton) -> Unit)? = null
}
