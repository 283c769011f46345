package com.jalvenor.melchemistry.ui.base.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A holder that RecyclerAdapter binds to items and tells about its window and the screen's
 * lifecycle; every callback does nothing unless overridden.
 */
abstract class RecyclerViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun bind(data: T) = Unit

    open fun onAttachedToWindow() = Unit

    open fun onDetachedFromWindow() = Unit

    open fun onStart() = Unit

    open fun onStop() = Unit

    open fun onResume() = Unit

    open fun onPause() = Unit
}
