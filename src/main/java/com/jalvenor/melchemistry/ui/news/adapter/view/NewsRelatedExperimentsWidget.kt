/*
 * Vertical list of related-experiment rows that reuses its child widgets across updates. update
 * copies the list and calls updateUi, which grows the pool of item widgets as needed, binds each
 * experiment to the row at the same index and hides surplus rows. Taps on any row are forwarded
 * through this widget's onClick.
 */
package com.jalvenor.melchemistry.ui.news.adapter.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.news.News
import kotlinx.android.synthetic.main.w_news_related_experiments.view.*

class NewsRelatedExperimentsWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.w_news_related_experiments, this, true)
    }

    fun update(experiments: List<News.Model.RelatedExperiment>) {
        this.experiments = experiments.toMutableList()
        updateUi()
    }

    var onClick: ((News.Model.RelatedExperiment) -> Unit)? = null

    private var experiments = listOf<News.Model.RelatedExperiment>()

    private val itemViews = mutableListOf<NewsRelatedExperimentsItemWidget>()

    fun updateUi() {
        val itemsToCreate = experiments.size > itemViews.size
        if (itemsToCreate) {
            // Only missing rows are made: with 3 pooled rows and 5 experiments, rows 3 and 4 are
            // created and appended.
            for (i in itemViews.size until experiments.size) {
                val itemView = NewsRelatedExperimentsItemWidget(context)
                itemView.onClick = { onClick?.invoke(it) }
                vRoot.addView(itemView)
                itemViews.add(itemView)
            }
        }

        for ((i, experiment) in experiments.withIndex()) {
            // True only for the last index and negated on the call, so with 3 experiments rows 0
            // and 1 show a delimiter and row 2 does not.
            val showDelimiter = i == experiments.size - 1
            val itemView = itemViews[i]
            itemView.visibility = View.VISIBLE
            itemView.update(experiment, !showDelimiter)
        }

        // Rows left from a longer earlier list stay attached but GONE, ready for reuse.
        for (i in experiments.size until itemViews.size) {
            val itemView = itemViews[i]
            itemView.visibility = View.GONE
        }
    }
}
