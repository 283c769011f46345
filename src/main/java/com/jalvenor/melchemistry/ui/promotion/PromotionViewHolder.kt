/*
 * Row holder for a promotion in a recycler list: bind fills three feature widgets and sets the
 * button's icon from the product. The button's click listener, set once in init, passes the most
 * recently bound model to the listener property, so the model a click reports follows the holder's
 * latest bind.
 */
package com.jalvenor.melchemistry.ui.promotion

import android.view.View
import android.widget.Button
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerViewHolder
import com.jalvenor.melchemistry.ui.products.ProductsFormatter
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.compat.ButtonCompat

class PromotionViewHolder(itemView: View) : RecyclerViewHolder<Promotion.Model>(itemView) {
    val vFeature1: PromotionFeatureWidget = itemView.findViewById(R.id.vFeature1)
    val vFeature2: PromotionFeatureWidget = itemView.findViewById(R.id.vFeature2)
    val vFeature3: PromotionFeatureWidget = itemView.findViewById(R.id.vFeature3)

    val vButton: Button = itemView.findViewById(R.id.vButton)

    var listener: ((Promotion.Model) -> Unit)? = null

    /**
     * It is set only in bind, so a click before the first bind would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var model: Promotion.Model

    init {
        vButton.setOnClickListener {
            // model is read at click time, so a recycled holder reports its current model, not the
            // one from its first bind.
            listener?.invoke(model)
        }
    }

    override fun bind(data: Promotion.Model) {
        model = data
        // getOrNull keeps short lists safe: with two features, vFeature3 gets null and is hidden;
        // any features past the third are ignored.
        bindFeature(vFeature1, data.features.getOrNull(0))
        bindFeature(vFeature2, data.features.getOrNull(1))
        bindFeature(vFeature3, data.features.getOrNull(2))

        // Without a product icon the drawables are cleared, so a reused row doesn't keep the
        // previous product's icon.
        val icon = ProductsFormatter.getIcon(itemView.resources, data.product)
        if (icon != null) {
            ButtonCompat.setCompoundDrawableLeft(vButton, icon)
            // The 8 dp gap between icon and text is converted to pixels for the current screen
            // density.
            vButton.compoundDrawablePadding = Dp.toPx(8)
        } else {
            ButtonCompat.clearCompoundDrawables(vButton)
        }
    }

    private fun bindFeature(widget: PromotionFeatureWidget, feature: Promotion.Feature?) {
        if (feature == null) {
            // GONE rather than INVISIBLE, so an empty slot takes up no space in the row.
            widget.visibility = View.GONE
        } else {
            widget.visibility = View.VISIBLE
            widget.update(feature)
        }
    }

    companion object {
        /**
         * The layout that rows of this holder are inflated from.
         */
        val layoutId: Int
            get() = R.layout.li_retail_promotion
    }
}
