/*
 * Builds one RecyclerView list whose first row is a title and whose later rows are preparatory
 * steps, each wrapped in the sealed Data type. The row's Data subclass gives view type 0 or 1,
 * which picks both the layout and the holder, so bind can cast the holder to match the item.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.prepare.adapter

import android.view.View

import com.jalvenor.melchemistry.data.model.assistant.steps.PreparatoryStepItem
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerAdapter
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerViewHolder

class PrepareStepAdapter(title: String, items: List<PreparatoryStepItem>)
  : RecyclerAdapter<PrepareStepAdapter.Data, RecyclerViewHolder<*>>() {

  init {
    val size = items.size

    val titleItem: List<Data> = listOf(Data.Title(PrepareStepTitleViewHolder.Data(title)))
    // Only the final step gets isLast true: with three items size is 3, so index 2 is marked. With
    // an empty list no step is marked and just the title row remains.
    val mappedItems = items.mapIndexed { index: Int, item: PreparatoryStepItem ->
      PrepareStepViewHolder.Data(item, index == size - 1)
    }
      .map { Data.Item(it) }

    // Title first, so after construction position 0 is the title and step n sits at position n +
    // 1.
    this.items = titleItem + mappedItems
  }

  /**
   * Codes 0 and 1 must match getItemViewType; any other code throws IllegalArgumentException.
   */
  override fun getItemLayout(viewType: Int): Int {
    return when (viewType) {
      0 -> PrepareStepTitleViewHolder.layoutId
      1 -> PrepareStepViewHolder.layoutId
      else -> throw IllegalArgumentException()
    }
  }

  override fun provideViewHolder(view: View, viewType: Int): RecyclerViewHolder<*> {
    return when (viewType) {
      0 -> PrepareStepTitleViewHolder(view)
      1 -> PrepareStepViewHolder(view)
      else -> throw IllegalArgumentException()
    }
  }

  override fun getItemViewType(position: Int): Int {
    return when (items[position]) {
      is Data.Title -> 0
      is Data.Item -> 1
    }
  }

  /**
   * The casts rely on holder and item sharing a view type code, as getItemViewType and
   * provideViewHolder assign it; a mismatch would throw ClassCastException.
   */
  override fun bind(holder: RecyclerViewHolder<*>, item: Data) {
    when (item) {
      is Data.Title -> (holder as PrepareStepTitleViewHolder).bind(item.data)
      is Data.Item -> (holder as PrepareStepViewHolder).bind(item.data)
    }
  }

  sealed class Data {
    data class Title(val data: PrepareStepTitleViewHolder.Data) : Data()
    data class Item(val data: PrepareStepViewHolder.Data) : Data()
  }
}
