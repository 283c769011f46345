/*
 * A single tappable row showing one related experiment: its title, a product icon and an optional
 * bottom delimiter. The parent creates it, sets onClick, then calls update, which stores the
 * experiment and the delimiter flag and redraws. Taps on the root report the stored experiment
 * back through onClick.
 */
package com.jalvenor.melchemistry.ui.news.adapter.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.news.News
import com.jalvenor.melchemistry.ui.products.ProductsFormatter
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import kotlinx.android.synthetic.main.w_news_related_experiments_item.view.*

class NewsRelatedExperimentsItemWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.w_news_related_experiments_item, this, true)
        vRoot.behavior = ClickableBehaviors.childrenAlpha()
        // The experiment is read at tap time, so update must have run before any tap, or the
        // lateinit field throws.
        vRoot.setOnClickListener { onClick?.invoke(experiment) }
    }

    var onClick: ((News.Model.RelatedExperiment) -> Unit)? = null

    private lateinit var experiment: News.Model.RelatedExperiment

    private var showDelimiter = true

    fun update(experiment: News.Model.RelatedExperiment, showDelimiter: Boolean) {
        this.experiment = experiment
        this.showDelimiter = showDelimiter
        updateUi()
    }

    private fun updateUi() = with(experiment) {
        vTextLabel.text = experiment.title

        ProductsFormatter.getIconOrDefault(resources, experiment.product).let { iconId ->
            vIcon.setImageResource(iconId)
        }

        // GONE rather than INVISIBLE, so a hidden delimiter takes no space in the row.
        vDelimiter.visibility = if (showDelimiter) View.VISIBLE else View.GONE
    }
}
