/*
 * Shows the review quotes as a horizontal gallery of cards inside LandingGalleryWidget. Assigning
 * comments swaps the list and resets the adapter, and the Holder lays out each card from a
 * Comment. Card width depends on whether the device is a tablet. Each quote is wrapped in curly
 * quotes with an indent on its wrapped lines.
 */
package com.jalvenor.melchemistry.ui.retail.learnmore

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerViewHolder
import com.jalvenor.melchemistry.ui.base.adapter.SimpleRecyclerAdapter
import com.jalvenor.melchemistry.ui.base.landing.LandingGalleryWidget
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.ImageUtils
import com.jalvenor.melchemistry.util.Ui
import com.jalvenor.melchemistry.util.view.Layouts

class RetailLearnMoreCommentsWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LandingGalleryWidget(context, attrs, defStyleAttr) {

    /**
     * Data class equality means reassigning an equal list is ignored and skips a needless reset of
     * the adapter.
     */
    var comments: List<RetailLearnMore.Comment> = emptyList()
        set(value) {
            if (field != value) {
                field = value
                update()
            }
        }

    private val adapter = Adapter()

    /**
     * This runs after the superclass constructor, so vRecycler must already be in this widget's
     * hierarchy by then.
     */
    init {
        findViewById<RecyclerView>(R.id.vRecycler).adapter = adapter
    }

    /**
     * Pushes the current list into the adapter wholesale; calling it again with the same list
     * simply rebinds every item.
     */
    fun update() {
        adapter.resetItems(comments)
    }

    inner class Adapter : SimpleRecyclerAdapter<RetailLearnMore.Comment, Holder>() {

        override fun getItemLayout(viewType: Int): Int = R.layout.li_retail_learn_more_comment

        override fun provideViewHolder(view: View, viewType: Int): Holder = Holder(view)

    }

    inner class Holder(itemView: View) : RecyclerViewHolder<RetailLearnMore.Comment>(itemView) {

        override fun bind(data: RetailLearnMore.Comment) {
            val vCard = itemView.findViewById<CardView>(R.id.vCard)
            // Cards are 384dp wide on tablets and 312dp on phones. The height is 130dp in both
            // cases.
            Layouts.setWidthPx(vCard, if (Ui.isTablet()) Dp.toPx(384) else Dp.toPx(312))
            Layouts.setHeightPx(vCard, if (Ui.isTablet()) Dp.toPx(130) else Dp.toPx(130))

            ImageUtils.into(itemView.findViewById<ImageView>(R.id.vImage)).from(data.imageUrl).load()

            itemView.findViewById<TextView>(R.id.vTitleLabel).text = data.title

            // The quote marks are added here, so the stored texts in RetailLearnMore.comments
            // carry none.
            val text = SpannableString("“" + data.text + "”")
            val leadMargin = LeadingMarginSpan.Standard(Dp.toPx(0), Dp.toPx(6))
            // The span covers the whole string, from 0 to its length, so every wrapped line of the
            // quote gets the indent.
            text.setSpan(leadMargin, 0, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            itemView.findViewById<TextView>(R.id.vTextLabel).text = text
        }
    }


}
