/*
 * Shows section headers and selectable country rows, picking each row's layout and holder from the
 * model's type. getItemViewType turns that type into its enum ordinal, and getItemLayout and
 * provideViewHolder map the number back through Type.values(), so all three must keep agreeing. A
 * tap on a country row goes from the row's root view to the holder's listener, then to
 * onCountryClickListener, which the owner sets.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.countries

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.retail.Retail
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerAdapter
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerViewHolder
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableLinearLayout

class RetailSubscriptionCountriesAdapter : RecyclerAdapter<RetailSubscriptionCountries.Model, RecyclerViewHolder<*>>() {

    /**
     * Read at the moment of each tap, not captured when holders are built, so it can be set or
     * replaced after rows exist. While it is null, taps do nothing.
     */
    var onCountryClickListener: ((Retail.Country) -> Unit)? = null

    override fun getItemViewType(position: Int): Int {
        return items[position].type.ordinal
    }

    override fun getItemLayout(viewType: Int): Int {
        return when (RetailSubscriptionCountries.Model.Type.values()[viewType]) {
            RetailSubscriptionCountries.Model.Type.Section -> SectionViewHolder.layoutId
            RetailSubscriptionCountries.Model.Type.Item -> ItemViewHolder.layoutId
        }
    }

    override fun provideViewHolder(view: View, viewType: Int): RecyclerViewHolder<*> {
        return when (RetailSubscriptionCountries.Model.Type.values()[viewType]) {
            RetailSubscriptionCountries.Model.Type.Section -> SectionViewHolder(view)
            RetailSubscriptionCountries.Model.Type.Item -> ItemViewHolder(view).also {
                // Wired once per created holder; the country passed on comes from that holder's
                // latest bind.
                it.onClickListener = { country ->
                    onCountryClickListener?.invoke(country)
                }
            }
        }
    }

    override fun bind(holder: RecyclerViewHolder<*>, item: RetailSubscriptionCountries.Model) {
        // The casts assume the holder was made for this item's type, so a model whose type field
        // disagrees with its subclass fails with ClassCastException. A model of neither subclass
        // is left unbound.
        if (item is RetailSubscriptionCountries.Model.Section) {
            (holder as SectionViewHolder).bind(item)
        } else if (item is RetailSubscriptionCountries.Model.Item) {
            (holder as ItemViewHolder).bind(item)
        }
    }

    class SectionViewHolder(itemView: View) : RecyclerViewHolder<RetailSubscriptionCountries.Model.Section>(itemView) {

        companion object {
            val layoutId = R.layout.li_retail_subscription_countries_section
        }

        private val vTitleLabel: TextView = itemView.findViewById(R.id.vTitleLabel)

        override fun bind(data: RetailSubscriptionCountries.Model.Section) {
            vTitleLabel.text = data.title
        }
    }

    class ItemViewHolder(itemView: View) : RecyclerViewHolder<RetailSubscriptionCountries.Model.Item>(itemView) {

        companion object {
            val layoutId = R.layout.li_retail_subscription_countries_item
        }

        var onClickListener: ((Retail.Country) -> Unit)? = null

        private val vRoot: ClickableLinearLayout = itemView.findViewById(R.id.vRoot)
        private val vTitleLabel: TextView = itemView.findViewById(R.id.vTitleLabel)
        private val vSelectedImage: ImageView = itemView.findViewById(R.id.vSelectedImage)
        private val vNotSelectedImage: ImageView = itemView.findViewById(R.id.vNotSelectedImage)
        private val vDelimiter: View = itemView.findViewById(R.id.vDelimiter)

        /**
         * Set once when the holder is created, so binding or recycling never installs it again.
         */
        init {
            vRoot.setBehavior(
                    ClickableBehaviors
                            .childrenAlpha()
            )
        }

        override fun bind(data: RetailSubscriptionCountries.Model.Item) {
            vTitleLabel.text = data.country.name
            // Replaced on every bind so that a recycled holder reports the country it shows now,
            // not an earlier one.
            vRoot.setOnClickListener {
                onClickListener?.invoke(data.country)
            }
            // The two images always take opposite states, so exactly one is visible. GONE also
            // frees the hidden image's space.
            vSelectedImage.setVisibility(if (data.selected) View.VISIBLE else View.GONE)
            vNotSelectedImage.setVisibility(if (data.selected) View.GONE else View.VISIBLE)
            vDelimiter.setVisibility(if (data.showDelimiter) View.VISIBLE else View.GONE)
        }
    }
}
