/*
 * Binds one order row in a RecyclerView: a remotely loaded image, the title, an optional product
 * name, the delivery status text and a delimiter. The adapter supplies a Model per position and
 * sets onClicked. bind fills every view from the Model and attaches a click listener that calls
 * whatever onClicked holds at tap time.
 */
package com.jalvenor.melchemistry.ui.orders

import android.view.View
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.delivery.Delivery
import com.jalvenor.melchemistry.data.media.ImageManager
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerViewHolder
import com.jalvenor.melchemistry.ui.boxdetails.BoxStatusFormatter
import com.jalvenor.melchemistry.ui.products.ProductsFormatter
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.util.Ui
import com.jalvenor.melchemistry.util.into
import kotlinx.android.synthetic.main.li_order.view.*

class OrderViewHolder(
    itemView: View
) : RecyclerViewHolder<OrderViewHolder.Model>(itemView) {
    companion object {
        val layoutId: Int
            get() = R.layout.li_order
    }

    override fun bind(data: Model) {
        // The image request is Medium on tablets and Small otherwise, and it shows the placeholder
        // while loading and the stub drawable on error.
        itemView.vImageView.let { v ->
            v.into()
                .from(imageUrl = data.imageUrl)
                .placeholder(R.drawable.bg_order_loading)
                .noBackground()
                .error(R.drawable.image_box_stub)
                .size(if (Ui.isTablet) ImageManager.Size.Medium else ImageManager.Size.Small)
                .load()
        }

        itemView.vTitleLabel.text = data.title

        // Visibility is set on both branches because a recycled holder may keep a previous row's
        // state.
        if (data.product == null) {
            itemView.vProductLabel.visibility = View.GONE
        } else {
            itemView.vProductLabel.visibility = View.VISIBLE
            itemView.vProductLabel.text = ProductsFormatter.getTitle(itemView.resources, data.product)
        }

        itemView.vStatusLabel.text = BoxStatusFormatter.formatTitle(itemView.context, data.deliveryStatus, data.parcel)
        // INVISIBLE keeps the delimiter's space, so the last row stays the same height as the
        // others.
        itemView.vDelimiter.visibility = if (data.isLast) View.INVISIBLE else View.VISIBLE

        itemView.vRootView.behavior = ClickableBehaviors.childrenAlpha()
        itemView.vRootView.setOnClickListener { onClicked?.invoke() }
    }

    var onClicked: (() -> Unit)? = null

    data class Model(
        val title: String,
        val imageUrl: String?,
        val product: Product?,
        val parcel: Profile.Parcel,
        val deliveryStatus: Delivery.Status,
        val isLast: Boolean
    )
}
