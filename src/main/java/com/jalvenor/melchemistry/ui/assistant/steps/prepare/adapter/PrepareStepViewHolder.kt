/*
 * Fills one step row with the capitalized step text, a small image loaded from the item's URL with
 * disk-only caching and no placeholder, and a delimiter hidden on the last row. The adapter
 * supplies isLast, and layoutId switches to a tablet layout when Ui.isTablet10inch() is true.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.prepare.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.steps.PreparatoryStepItem
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerViewHolder
import com.jalvenor.melchemistry.util.ImageUtils
import com.jalvenor.melchemistry.util.StringUtil
import com.jalvenor.melchemistry.util.Ui

class PrepareStepViewHolder(itemView: View) : RecyclerViewHolder<PrepareStepViewHolder.Data>(itemView) {

  /**
   * Delimiter visibility is set in both cases because a recycled row view may still carry an
   * earlier row's GONE state.
   */
  override fun bind(data: Data) {
    itemView.findViewById<TextView>(R.id.vTitleLabel).text = StringUtil.capitalize(data.item.text)

    ImageUtils
        .into(itemView.findViewById<ImageView>(R.id.vImageView))
        .from(data.item.imageUrl)
        .cacheOnlyDisk()
        .noPlaceholder()
        .small()
        .load()

    // The last item in the list has no delimiter below it
    itemView.findViewById<View>(R.id.vDelimiter).visibility = if (data.isLast) View.GONE else View.VISIBLE
  }

  data class Data(val item: PreparatoryStepItem, val isLast: Boolean)

  companion object {
    val layoutId: Int
      get() = if (Ui.isTablet10inch()) R.layout.li_prepare_tablet else R.layout.li_prepare
  }
}
