/*
 * Shows one news entry as an image card with a title, a description and a share control. bind
 * stores the item and the spinner flag, fills the texts, sets which text blocks and spacers are
 * visible, then shows either the image or the stub. The image path places the share control by
 * whether the title is shown, so it depends on that earlier visibility step. Both share buttons
 * report the stored item through onShareClick, and a failed image load falls back to the stub,
 * which hides sharing.
 */
package com.jalvenor.melchemistry.ui.news.adapter.holder

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.news.NewsItem
import com.jalvenor.melchemistry.ui.news.News
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableFrameLayout
import com.jalvenor.melchemistry.util.ImageUtils
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrEmpty

class NewsImageViewHolder(itemView: View) : NewsViewHolder(itemView) {

    /**
     * It is set in bind and read by the share click listeners, so a click before the first bind
     * would hit an uninitialized property.
     */
    lateinit var item: NewsItem
    /**
     * showImage reads this to swap the share button for its spinner, so it must be assigned before
     * showImage runs.
     */
    var showSharingSpinner: Boolean = false

    internal val vCard: CardView = itemView.findViewById(R.id.vCard)

    internal val vReagentImage: ImageView = itemView.findViewById(R.id.vReagentImage)
    internal val vReagentImageStub: View = itemView.findViewById(R.id.vReagentImageStub)

    internal val vShare1Container: FrameLayout = itemView.findViewById(R.id.vShare1Container)
    internal val vShare1Button: ClickableFrameLayout = itemView.findViewById(R.id.vShare1Button)
    internal val vShare1Spinner: View = itemView.findViewById(R.id.vShare1Spinner)

    internal val vShare2Container: FrameLayout = itemView.findViewById(R.id.vShare2Container)
    internal val vShare2Button: ClickableFrameLayout = itemView.findViewById(R.id.vShare2Button)
    internal val vShare2Spinner: View = itemView.findViewById(R.id.vShare2Spinner)

    internal val vTopSpace: View = itemView.findViewById(R.id.vTopSpace)
    internal val vTitleLabel: TextView = itemView.findViewById(R.id.vTitleLabel)
    internal val vTitleContainer: View = itemView.findViewById(R.id.vTitleContainer)
    internal val vDescriptionLabel: TextView = itemView.findViewById(R.id.vDescriptionLabel)
    internal val vBottomSpace: View = itemView.findViewById(R.id.vBottomSpace)

    /**
     * The listeners are attached once and read item at click time, so they follow whatever was
     * bound last.
     */
    init {
        vShare1Button.apply {
            setBehavior(ClickableBehaviors.childrenAlpha())
            setOnClickListener {
                onShareClick?.invoke(item)
            }
        }

        vShare2Button.apply {
            setBehavior(ClickableBehaviors.childrenAlpha())
            setOnClickListener {
                onShareClick?.invoke(item)
            }
        }
    }

    override fun bind(data: News.Model) {
        super.bind(data)

        item = data.item
        showSharingSpinner = data.showSharingSpinner

        vTitleLabel.text = data.item.title
        vDescriptionLabel.text = data.item.description

        val withRelatedExperiments = data.filteredRelatedExperiments.isNotNullOrEmpty()
        val withTitle = data.item.title.isNotNullOrBlank()
        val withDescription = data.item.description.isNotNullOrBlank()

        vTitleContainer.isVisible = withTitle
        vDescriptionLabel.isVisible = withDescription

        // The spacers appear whenever any content sits below the image; for example, with no title
        // or description but two related experiments, both are still shown.
        vTopSpace.isVisible = withTitle || withDescription || withRelatedExperiments
        vBottomSpace.isVisible = withTitle || withDescription || withRelatedExperiments

        val imageUrl = data.item.imageUrl
        // A null or blank URL goes straight to the stub without starting a load.
        if (imageUrl.isNullOrBlank()) {
            showImageStub()
        } else {
            showImage(imageUrl)
        }
    }

    fun showImage(url: String) {
        vReagentImage.isVisible = true
        vReagentImageStub.isVisible = false

        // On a load error the stub replaces the image and hides both share containers.
        ImageUtils.into(vReagentImage).from(url)
            .cacheMemoryScaled()
            .onError { showImageStub() }
            .load()

        // With a visible title the second share slot is used, and otherwise the first, so only one
        // container is shown; inside it, the spinner replaces the button when showSharingSpinner
        // is true.
        if (vTitleContainer.isVisible) {
            vShare1Container.isVisible = false
            vShare2Container.isVisible = true

            if (showSharingSpinner) {
                vShare2Button.isVisible = false
                vShare2Spinner.isVisible = true
            } else {
                vShare2Button.isVisible = true
                vShare2Spinner.isVisible = false
            }
        } else {
            vShare1Container.isVisible = true
            vShare2Container.isVisible = false

            if (showSharingSpinner) {
                vShare1Button.isVisible = false
                vShare1Spinner.isVisible = true
            } else {
                vShare1Button.isVisible = true
                vShare1Spinner.isVisible = false
            }
        }
    }

    /**
     * It is used for missing URLs and for failed loads, so no share control is shown without an
     * image.
     */
    fun showImageStub() {
        vReagentImage.isVisible = false
        vReagentImageStub.isVisible = true

        vShare1Container.isVisible = false
        vShare2Container.isVisible = false
    }

    companion object {
        val layoutId: Int
            get() = R.layout.li_news
    }
}
