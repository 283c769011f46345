/*
 * Lists orders in a RecyclerView backed by OrdersAdapter, with an optional "browse all" button
 * below. Clicks are reported through two nullable lambdas that the owner assigns. update() pushes
 * a new item list and decides whether the button shows.
 */
package com.jalvenor.melchemistry.ui.profile.orders

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.orders.Order
import com.jalvenor.melchemistry.ui.orders.Orders
import com.jalvenor.melchemistry.ui.orders.OrdersAdapter
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.util.Ui

import kotlinx.android.synthetic.main.w_auth_profile_boxes.view.*

class AuthProfileOrdersView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private val adapter = OrdersAdapter()

    var onOrderClicked : ((Order) -> Unit)? = null
    var onBrowseAllClicked : (() -> Unit)? = null

    init {
        // The tablet or phone layout is chosen once, at construction. Both layouts must provide
        // vRecycler and vBrowseAllButton.
        val layout = if (Ui.isTablet()) R.layout.w_auth_profile_boxes_tablet else R.layout.w_auth_profile_boxes
        LayoutInflater.from(context).inflate(layout, this, true)

        // List.
        vRecycler.layoutManager = LinearLayoutManager(context)
        vRecycler.adapter = adapter
        // The property is read at click time, so assigning onOrderClicked after construction still
        // takes effect.
        adapter.onOrderClicked = { onOrderClicked?.invoke(it) }

        // Browse all.
        vBrowseAllButton.setBehavior(ClickableBehaviors.childrenAlpha())
        vBrowseAllButton.setOnClickListener { onBrowseAllClicked?.invoke() }
    }

    fun update(items: List<Orders.Item>, showBrowseAll: Boolean) {
        adapter.resetItems(items)
        // GONE rather than INVISIBLE, so a hidden button leaves no empty space.
        vBrowseAllButton.visibility = if (showBrowseAll) View.VISIBLE else View.GONE
    }
}
