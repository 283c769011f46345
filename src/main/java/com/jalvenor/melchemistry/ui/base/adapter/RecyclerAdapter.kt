/*
 * Base RecyclerView adapter that inflates a layout per view type, passes it to a holder made by
 * the subclass, and binds holders to items by position through the abstract bind. It remembers the
 * RecyclerView it is attached to, which viewHolders and getViewHolder need. It forwards window
 * attach and detach, and the host's start, stop, resume and pause calls, to the holders currently
 * laid out. Replacing or appending items notifies a full data set change.
 */
package com.jalvenor.melchemistry.ui.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class RecyclerAdapter<TItem, THolder : RecyclerViewHolder<*>> : RecyclerView.Adapter<THolder>() {

    private var recyclerView: RecyclerView? = null

    /**
     * JvmName renames the property accessors so that they do not clash with the explicit getItems
     * and setItems below.
     */
    @get:JvmName("itemsValue")
    @set:JvmName("changeItems")
    protected var items: List<TItem> = emptyList()

    // Java-style forms of the items accessors, which subclasses also use.
    protected fun getItems(): List<TItem> = items

    protected fun setItems(items: List<TItem>) {
        this.items = items
    }

    val viewHolders: List<THolder>
        get() {
            val recyclerView = recyclerView ?: return emptyList()

            // Walks only the RecyclerView's current child views, so holders that are off screen or
            // in the pool are not included.
            return (0 until recyclerView.childCount)
                    .mapNotNull {
                        val view = recyclerView.getChildAt(it)

                        @Suppress("UNCHECKED_CAST")
                        recyclerView.getChildViewHolder(view) as THolder?
                    }
        }

    fun getViewHolder(view: View): THolder? {
        val recyclerView = recyclerView ?: return null

        @Suppress("UNCHECKED_CAST")
        return recyclerView.getChildViewHolder(view) as? THolder
    }

    abstract fun getItemLayout(viewType: Int): Int

    abstract fun provideViewHolder(view: View, viewType: Int): THolder

    override fun onCreateViewHolder(vParent: ViewGroup, viewType: Int): THolder {
        // attachToRoot is false because RecyclerView adds the item view itself.
        val view = LayoutInflater.from(vParent.context).inflate(getItemLayout(viewType), vParent, false)

        return provideViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: THolder, position: Int) {
        bind(holder, items[position])
    }

    override fun onViewAttachedToWindow(holder: THolder) {
        super.onViewAttachedToWindow(holder)

        holder.onAttachedToWindow()
    }

    override fun onViewDetachedFromWindow(holder: THolder) {
        super.onViewDetachedFromWindow(holder)

        holder.onDetachedFromWindow()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // The reference is cleared before super, so viewHolders returns empty from here on.
        this.recyclerView = null

        super.onDetachedFromRecyclerView(recyclerView)
    }

    abstract fun bind(holder: THolder, item: TItem)

    override fun getItemCount() = items.size

    /**
     * Keeps the caller's list as given, unlike addItems.
     */
    fun resetItems(items: List<TItem>) {
        this.items = items

        notifyDataSetChanged()
    }

    fun addItems(items: List<TItem>) {
        // Stores a new list with the given items appended, so later changes to the caller's list do
        // not reach the adapter.
        this.items = ArrayList(this.items + items)

        notifyDataSetChanged()
    }

    fun getItem(position: Int): TItem? {
        // Returns null only when the list is empty; any other out-of-range position still throws.
        if (items.isEmpty()) {
            return null
        }

        return items[position]
    }

    open fun onStart() {
        for (vViewHolder in viewHolders) {
            vViewHolder.onStart()
        }
    }

    open fun onStop() {
        for (vViewHolder in viewHolders) {
            vViewHolder.onStop()
        }
    }

    open fun onResume() {
        for (vViewHolder in viewHolders) {
            vViewHolder.onResume()
        }
    }

    open fun onPause() {
        for (vViewHolder in viewHolders) {
            vViewHolder.onPause()
        }
    }
}
