/*
 * Shows retail "learn more" sets as a gallery of cards. Assigning `sets` passes the list to the
 * adapter only when it differs from the current one. Each `Holder` loads the set's image, then
 * sizes the card, title and image by set type and by whether the device is a tablet. A type label
 * is shown only when the set's title resolves to non-blank text.
 */
package com.jalvenor.melchemistry.ui.retail.learnmore

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerViewHolder
import com.jalvenor.melchemistry.ui.base.adapter.SimpleRecyclerAdapter
import com.jalvenor.melchemistry.ui.base.landing.LandingGalleryWidget
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.ImageUtils
import com.jalvenor.melchemistry.util.Ui
import com.jalvenor.melchemistry.util.view.Layouts
import kotlinx.android.synthetic.main.li_retail_learn_more_set.view.*

class RetailLearnMoreSetsWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LandingGalleryWidget(context, attrs, defStyleAttr) {
    // Kotlin runs property initializers and init blocks in source order, so this must stay above
    // `init` or the adapter would still be null when attached.
    private val adapter = Adapter()

    init {
        findViewById<RecyclerView>(R.id.vRecycler).adapter = adapter
    }

    var sets: List<RetailLearnMore.Set> = emptyList()
        set(value) {
            // List equality compares contents, so assigning an equal list does not reset the
            // adapter.
            if (field != value) {
                field = value

                update()
            }
        }

    fun update() {
        adapter.resetItems(sets)
    }

    class Holder(itemView: View) : RecyclerViewHolder<RetailLearnMore.Set>(itemView) {
        override fun bind(data: RetailLearnMore.Set) {
            ImageUtils.into(itemView.vImage)
                .from(data.imageUrl)
                .error(R.color.transparent)
                .load()

            // For example, a Starter card is 312 + 60 = 372dp wide on a phone and 384 + 60 = 444dp
            // on a tablet. Other types keep the base width.
            var cardWidthPx = Dp.toPx(if (Ui.isTablet) 384 else 312)

            // Holders are recycled, so every branch sets width, size, gravity and margins again.
            // Otherwise values left by a previous item of another type would remain.
            when (data.type) {
                RetailLearnMore.SetType.Starter -> {
                    // Starter sets get a wider card
                    cardWidthPx += Dp.toPx(60)

                    Layouts.setWidthPx(itemView.vTitleLabel, Dp.toPx(148))
                    Layouts.setSizePx(itemView.vImage, Dp.toPx(208), Dp.toPx(130))
                    Layouts.setGravity(itemView.vImage, Gravity.END or Gravity.BOTTOM)
                    Layouts.setMarginsPx(
                        itemView.vImage,
                        Dp.toPx(0),
                        Dp.toPx(0),
                        Dp.toPx(10),
                        Dp.toPx(1)
                    )
                }

                RetailLearnMore.SetType.Normal -> {
                    Layouts.setWidthPx(itemView.vTitleLabel, Dp.toPx(108))
                    Layouts.setSizePx(itemView.vImage, Dp.toPx(192), Dp.toPx(148))
                    Layouts.setGravity(itemView.vImage, Gravity.END or Gravity.CENTER_VERTICAL)
                    Layouts.setMarginsPx(
                        itemView.vImage,
                        Dp.toPx(0),
                        Dp.toPx(8),
                        Dp.toPx(16),
                        Dp.toPx(8)
                    )
                }

                RetailLearnMore.SetType.Other -> {
                    Layouts.setWidthMatchParent(itemView.vTitleLabel)
                    Layouts.setSizePx(itemView.vImage, Dp.toPx(268), Dp.toPx(128))
                    Layouts.setGravity(itemView.vImage, Gravity.END or Gravity.BOTTOM)
                    Layouts.setMarginsPx(
                        itemView.vImage,
                        Dp.toPx(0),
                        Dp.toPx(0),
                        Dp.toPx(8),
                        Dp.toPx(16)
                    )
                }
            }

            // This is applied after the `when` so that the Starter widening is included.
            Layouts.setWidthPx(itemView.vCard, cardWidthPx)
            Layouts.setHeightPx(itemView.vCard, Dp.toPx(if (Ui.isTablet) 234 else 188))

            val typeTextId = data.titleId
            // `titleId` may be null. In that case no string is looked up and the label is hidden
            // below.
            val typeTextString = typeTextId?.let {
                itemView.context.getString(it)
            }

            itemView.vTypeLabel.text = typeTextString
            // Both states are set because a recycled view may have been hidden for an earlier
            // item.
            itemView.vTypeLabel.visibility = if (typeTextString.isNullOrBlank()) {
                View.GONE
            } else {
                View.VISIBLE
            }

            itemView.vTitleLabel.setText(data.textId)
        }

    }

    // Every item uses the same layout whatever the view type, and the per-type differences are
    // applied in `Holder.bind`.
    class Adapter : SimpleRecyclerAdapter<RetailLearnMore.Set, Holder>() {
        override fun getItemLayout(viewType: Int): Int {
            return R.layout.li_retail_learn_more_set
        }

        override fun provideViewHolder(view: View, viewType: Int): Holder {
            return Holder(view)
        }
    }
}
