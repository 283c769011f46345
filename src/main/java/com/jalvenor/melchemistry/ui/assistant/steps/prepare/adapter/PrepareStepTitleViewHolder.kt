/*
 * Shows the title row of the preparation list by putting the capitalized title into vTitleLabel of
 * the li_prepare_title layout.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.prepare.adapter

import android.view.View
import android.widget.TextView

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerViewHolder
import com.jalvenor.melchemistry.util.StringUtil

class PrepareStepTitleViewHolder(itemView: View) : RecyclerViewHolder<PrepareStepTitleViewHolder.Data>(itemView) {

  override fun bind(data: Data) {
    itemView.findViewById<TextView>(R.id.vTitleLabel).text = StringUtil.capitalize(data.title)
  }

  data class Data(val title: String)

  companion object {
    /**
     * Read by PrepareStepAdapter.getItemLayout for view type 0.
     */
    val layoutId: Int
    get() = R.layout.li_prepare_title
  }
}
