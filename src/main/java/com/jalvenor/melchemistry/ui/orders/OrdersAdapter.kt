/*
 * Binds Orders.Item rows to order cards or skeleton placeholders in a RecyclerView. Each item's
 * ItemType ordinal is its view type, and that one value picks both the layout and the holder
 * class, so bind can cast the holder from the item's class. Order rows get a title and image
 * chosen by the order's content, plus product, parcel, delivery status and a last-row flag. The
 * click handler is reassigned on every bind, so a recycled holder reports the order it currently
 * shows.
 */
package com.jalvenor.melchemistry.ui.orders

import android.view.View
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.orders.Order
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerAdapter
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerViewHolder
import com.jalvenor.melchemistry.ui.orders.Orders.Item

class OrdersAdapter : RecyclerAdapter<Item, RecyclerViewHolder<*>>() {

    /**
     * Set by the owner to receive taps on order rows. While it is null, taps do nothing.
     */
    var onOrderClicked: ((
        order: Order
    ) -> Unit)? = null

    /**
     * Encodes the row kind as the enum ordinal; for example, Skeleton gives 1, which getItemLayout
     * and provideViewHolder decode through ItemType.of.
     */
    override fun getItemViewType(
        position: Int
    ): Int {
        return items[position].type.ordinal
    }

    override fun getItemLayout(
        viewType: Int
    ): Int {
        return when (Orders.ItemType.of(ordinal = viewType)) {
            Orders.ItemType.Order -> OrderViewHolder.layoutId
            Orders.ItemType.Skeleton -> OrderSkeletonViewHolder.layoutId
        }
    }

    override fun provideViewHolder(
        view: View, viewType: Int
    ): RecyclerViewHolder<*> {
        return when (Orders.ItemType.of(viewType)) {
            Orders.ItemType.Order -> OrderViewHolder(
                itemView = view
            )
            Orders.ItemType.Skeleton -> OrderSkeletonViewHolder(
                itemView = view
            )
        }
    }

    override fun bind(
        holder: RecyclerViewHolder<*>, item: Item
    ) {
        // The item class here matches the view type from getItemViewType, which is why the holder
        // casts below succeed.
        when (item) {
            is Item.OrderItem -> {
                // Monthly orders take title and image from their box. Starter kit and VR orders
                // use a string resource read through the holder's context and a fixed image
                // address.
                val (
                    caption,
                    imageUrl
                ) = when (
                    val content = item
                        .order
                        .content
                ) {
                    is Order.Content.Monthly -> {
                        content.box.title to
                                content.box.imageUrl
                    }
                    is Order.Content.Starter -> {
                        val context = holder
                            .itemView
                            .context

                        context.getString(
                            R.string.profile_starter_kit_title
                        ) to "https://cdn.example/image/upload/app/profile/profile_starter_kit.png"
                    }
                    is Order.Content.Vr -> {
                        val context = holder
                            .itemView
                            .context

                        context.getString(
                            R.string.profile_vr_set_title
                        ) to "https://cdn.example/image/upload/app/profile/profile_vr_headset.png"
                    }
                }

                (holder as OrderViewHolder)
                    .onClicked = {
                    onOrderClicked?.invoke(
                        item
                            .order
                    )
                }

                // isLast is true when this item equals the list's final item. For example, with
                // two orders only the second binds with isLast true.
                holder
                    .bind(
                        data = OrderViewHolder.Model(
                            title = caption,
                            imageUrl = imageUrl,
                            product = item
                                .order
                                .product,
                            parcel = item
                                .order
                                .parcel,
                            deliveryStatus = item
                                .order
                                .deliveryStatus,
                            isLast = items
                                .lastOrNull() == item
                        )
                    )
            }
            is Item.Skeleton -> {
                (holder as OrderSkeletonViewHolder)
                    .bind(
                        data = Unit
                    )
            }
        }
    }
}
