package com.jalvenor.melchemistry.ui.news.adapter.holder

import android.view.View
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.news.NewsItem
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerViewHolder
import com.jalvenor.melchemistry.ui.news.News
import com.jalvenor.melchemistry.ui.news.adapter.view.NewsRelatedExperimentsWidget

abstract class NewsViewHolder(itemView: View)
  : RecyclerViewHolder<News.Model>(itemView) {

  // region public vars

  var onRelatedExperimentClick: ((News.Model.RelatedExperiment) -> Unit)? = null

  /**
   * While null, share clicks do nothing.
   */
  var onShareClick: ((NewsItem) -> Unit)? = null

  // endregion


  // region vars

  //////////

  // region views

  internal val vRelatedExperiment: NewsRelatedExperimentsWidget =
      itemView.findViewById(R.id.vRelatedExperiments)

  // endregion

  //////////

  // region stored vars

  open var isScrolling = false // Note for inheritors: define setter to get notified about change.

  /**
   * The base class only stores these values. Subclasses override them with a setter to react to
   * changes.
   */
  open var isMostVisible = false // Note for inheritors: define setter to get notified about change.

  // endregion

  //////////

  // endregion


  // region init

  init {
    // Clicks are forwarded to onRelatedExperimentClick. While that callback is null, clicks are
    // ignored.
    vRelatedExperiment.onClick = this::relatedExperimentClicked
  }

  // endregion


  // region lifecycle methods

  override fun bind(data: News.Model) {
    // A null or empty list hides the widget. Subclasses must call super.bind to keep this
    // visibility in step.
    val experiments = data.filteredRelatedExperiments
    if (experiments.isNullOrEmpty()) {
      hideRelatedExperiments()
    } else {
      showRelatedExperiments(experiments)
    }
  }

  // endregion


  // region private methods

  //////////

  private fun hideRelatedExperiments() {
    vRelatedExperiment.visibility = View.GONE
  }

  private fun showRelatedExperiments(experiments: List<News.Model.RelatedExperiment>) {
    vRelatedExperiment.visibility = View.VISIBLE
    vRelatedExperiment.update(experiments)
  }

  private fun relatedExperimentClicked(
      experiment: News.Model.RelatedExperiment
  ) {
    onRelatedExperimentClick?.invoke(experiment)
  }

  // endregion
}
