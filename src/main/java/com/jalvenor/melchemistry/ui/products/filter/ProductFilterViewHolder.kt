/*
 * Renders one product as a toggle button styled by its selection state and reports taps through
 * the clicked callback. The click listener is set once in init but calls whatever clicked holds at
 * tap time, so the adapter can swap it on every bind. bind sets the short title, then applies
 * either the filled accent style with white text, a visible close icon and 12/14 side margins, or
 * the outline style with accent text, no icon and 19/19 margins.
 */
package com.jalvenor.melchemistry.ui.products.filter

import android.view.View

import androidx.annotation.LayoutRes
import androidx.core.content.res.ResourcesCompat

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerViewHolder
import com.jalvenor.melchemistry.ui.products.ProductsFormatter
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.util.Sp
import com.jalvenor.melchemistry.util.Tints
import com.jalvenor.melchemistry.util.view.Layouts

import kotlinx.android.synthetic.main.li_product_filter_product.view.*

class ProductFilterViewHolder(itemView: View) : RecyclerViewHolder<ProductFilter.Item>(itemView) {
    companion object {
        @LayoutRes
        val layoutId = R.layout.li_product_filter_product
    }

    // Null until the adapter assigns it; taps before that do nothing.
    var clicked: (() -> Unit)? = null

    init {
        itemView.vButton.setBehavior(ClickableBehaviors.childrenAlpha())
        itemView.vButton.setOnClickListener { clicked?.invoke() }
    }

    override fun bind(data: ProductFilter.Item) {
        itemView.vTextLabel.text = ProductsFormatter.getShortTitle(itemView.resources, data.product)

        // Each branch sets the same properties (background, text color, icon visibility, margins),
        // so a recycled holder keeps nothing from its previous state.
        if (data.selected) {
            itemView.vButton.setBackgroundResource(R.drawable.selector_bg_accent_filled_button)
            itemView.vTextLabel.setTextColor(
                ResourcesCompat.getColor(
                    itemView.resources,
                    R.color.forceWhite,
                    null
                )
            )
            itemView.vCloseIcon.visibility = View.VISIBLE
            Tints.applyIfNotTransparent(itemView.vCloseIcon, R.color.forceWhite)

            // Margins are left, top, right, bottom, converted with Sp rather than Dp.
            Layouts.setMarginsPx(itemView.vContentContainer, Sp.toPx(12), Sp.toPx(0), Sp.toPx(14), Sp.toPx(0))
        } else {
            itemView.vButton.setBackgroundResource(R.drawable.selector_bg_outline_button)
            itemView.vTextLabel.setTextColor(
                ResourcesCompat.getColor(
                    itemView.resources,
                    R.color.accent,
                    null
                )
            )
            itemView.vCloseIcon.visibility = View.GONE

            Layouts.setMarginsPx(itemView.vContentContainer, Sp.toPx(19), Sp.toPx(0), Sp.toPx(19), Sp.toPx(0))
        }
    }
}
