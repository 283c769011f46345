/*
 * Shows a horizontal strip of preview items (text, image, live timer text, drawable resource) and
 * highlights the one at index current. Setting items wraps each in Data with a selected flag,
 * marks the flag for current and hands the list to the adapter. changeCurrent moves the highlight
 * and scrolls that item to the centre, either animated or almost at once. Clicks go from each view
 * holder through the adapter's callback to listener, with the item and its adapter position. Timer
 * holders keep one subscription to their Flowable while they are bound and attached.
 */
package com.jalvenor.melchemistry.ui.assistant.progress

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerViewHolder
import com.jalvenor.melchemistry.ui.base.adapter.SimpleRecyclerAdapter
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableAspectLayout
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.ui.widget.recycler.ContentInsetsItemDecoration
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.ImageUtils
import com.jalvenor.melchemistry.util.RxUtils
import com.jalvenor.melchemistry.util.graphics.Insets
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

@SuppressLint("ClickableViewAccessibility")
class AssistantPreviewWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Each kind maps to one view type in Adapter.getItemViewType, and each holder throws
     * IllegalArgumentException if it is bound to any other kind.
     */
    sealed class Item {
        data class Text(val text: String) : Item()
        data class Image(val url: String) : Item()
        data class Timer(val text: Flowable<String>) : Item()
        data class Drawable(@DrawableRes val resourceId: Int) : Item()
    }

    interface Listener {
        fun onItemClicked(item: Item, position: Int)
    }

    /**
     * Setting this drops the old selection flags and rebuilds them from current. current is not
     * reset, so if it is past the end of the new list, no item is selected.
     */
    var items: List<Item> = listOf()
        set(value) {
            field = value

            updateData()
        }

    var listener: Listener? = null
    /**
     * -1 selects nothing because no index equals it; outside code can change this only through
     * changeCurrent.
     */
    var current = -1
        private set(value) {
            field = value

            updateSelection()
        }

    /**
     * selected is a var so that updateSelection can flip the flags in place without building a new
     * list.
     */
    private data class Data(val item: Item, var selected: Boolean)

    private val adapter = Adapter(this::itemClicked)
    private val layoutManager = LayoutManager(context)
    private val recyclerView = RecyclerView(context).apply {
        adapter = this@AssistantPreviewWidget.adapter
        layoutManager = this@AssistantPreviewWidget.layoutManager
        setBackgroundColor(ResourcesCompat.getColor(resources, R.color.grey_6, null))
        addItemDecoration(ContentInsetsItemDecoration(
            Insets(Dp.toPx(4)),
            Dp.toPx(8)))
    }

    private var data: List<Data> = listOf()

    init {
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    /**
     * current is assigned first, so the selection is refreshed before scrollToCurrent reads the
     * new index.
     */
    fun changeCurrent(value: Int, animated: Boolean) {
        current = value

        scrollToCurrent(animated)
    }

    /**
     * The flags are set before resetItems, so the adapter gets a list whose highlight is already
     * correct.
     */
    private fun updateData() {
        data = items.map { Data(it, false) }

        updateSelection()
        adapter.resetItems(data)
    }

    /**
     * When current is in range, exactly one flag is true; every row is redrawn instead of only the
     * two whose state changed.
     */
    private fun updateSelection() {
        data.forEachIndexed { i, d -> d.selected = i == current }

        adapter.notifyDataSetChanged()
    }

    /**
     * The flag must be set before the scroll call, because the scroller that call creates reads it
     * for its speed.
     */
    private fun scrollToCurrent(animated: Boolean) {
        layoutManager.animateSmoothScroll = animated

        recyclerView.smoothScrollToPosition(current)
    }

    private fun itemClicked(item: Item, position: Int) {
        listener?.onItemClicked(item, position)
    }

    private class LayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {
        var animateSmoothScroll = true

        /**
         * Each call builds a new centring scroller and ignores state; the widget reaches this
         * through recyclerView.smoothScrollToPosition.
         */
        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
            SmoothScroller(recyclerView.context).apply {
                targetPosition = position
            }.let(this::startSmoothScroll)
        }

        private inner class SmoothScroller(context: Context) : LinearSmoothScroller(context) {
            // Centers the target view inside the visible area
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int,
                                          snapPreference: Int): Int {
                // For a box from 0 to 1000 and a view from 100 to 300, this gives 0 + 500 - (100 +
                // 100) = 300, which moves the view so its centre goes from 200 to 500.
                return boxStart + ((boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
            }
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
                // The result is milliseconds per pixel. At 480 dpi, 200f / 480 is about 0.42 ms
                // per pixel, so 1000 px takes about 417 ms; with 1f it takes about 2 ms. A null
                // displayMetrics throws here.
                val milliseconds = if (animateSmoothScroll) 200f else 1f;
                return milliseconds / displayMetrics!!.densityDpi;
            }
        }
    }

    /**
     * Item.Drawable uses the Final type.
     */
    private object ViewType {
        const val Text = 0
        const val Image = 1
        const val Timer = 2
        const val Final = 3
    }

    private class Adapter(
        val itemClicked: (Item, Int) -> Unit
    ) : SimpleRecyclerAdapter<Data, RecyclerViewHolder<Data>>() {

        /**
         * Text and Timer share the text layout, and Image and Final share the image layout; any
         * other type throws.
         */
        override fun getItemLayout(viewType: Int): Int {
            return when (viewType) {
                ViewType.Text,
                ViewType.Timer -> R.layout.li_assistant_preview_text

                ViewType.Image,
                ViewType.Final -> R.layout.li_assistant_preview_image

                else -> throw IllegalArgumentException()
            }
        }

        override fun provideViewHolder(view: View, viewType: Int): ViewHolders.Base {
            return when (viewType) {
                ViewType.Text -> ViewHolders.Text(view, itemClicked)
                ViewType.Image -> ViewHolders.Image(view, itemClicked)
                ViewType.Timer -> ViewHolders.Timer(view, itemClicked)
                ViewType.Final -> ViewHolders.Drawable(view, itemClicked)
                else -> throw IllegalArgumentException()
            }
        }

        override fun getItemViewType(position: Int): Int {
            // This when covers every subclass of the sealed Item, so a new kind will not compile
            // until it is given a view type here.
            return when (items[position].item) {
                is Item.Text -> ViewType.Text
                is Item.Image -> ViewType.Image
                is Item.Timer -> ViewType.Timer
                is Item.Drawable -> ViewType.Final
            }
        }
    }

    private object ViewHolders {

        abstract class Base(
            itemView: View,
            val itemClicked: (Item, Int) -> Unit
        ) : RecyclerViewHolder<Data>(itemView) {

            /**
             * Both item layouts must contain these ids, because init uses them as soon as the
             * holder is created.
             */
            val vRootView = itemView.findViewById<ClickableAspectLayout>(R.id.vRootView)
            val vSelectionView = itemView.findViewById<AssistantPreviewSelectionView>(R.id.vSelectionView)

            init {
                // The predicate leaves out the selection view, so that view is excluded from the
                // children-alpha click behaviour.
                vRootView.behavior = ClickableBehaviors.childrenAlpha { it != vSelectionView }
            }

            override fun bind(data: Data) {
                vSelectionView.setStepSelected(data.selected)

                // adapterPosition is read when the click happens, not at bind time, so it follows
                // later moves; it can be RecyclerView.NO_POSITION if the holder is pending
                // removal.
                vRootView.setOnClickListener { itemClicked(data.item, adapterPosition) }
            }
        }

        class Text(itemView: View, itemClicked: (Item, Int) -> Unit) : Base(itemView, itemClicked) {

            val vTextLabel = itemView.findViewById<TextView>(R.id.vTextLabel)

            override fun bind(data: Data) {
                super.bind(data)
                if (data.item !is Item.Text) throw IllegalArgumentException()

                vTextLabel.text = data.item.text
            }
        }

        class Image(itemView: View, itemClicked: (Item, Int) -> Unit) : Base(itemView, itemClicked) {

            val vImageView = itemView.findViewById<ImageView>(R.id.vImageView)

            override fun bind(data: Data) {
                super.bind(data)
                if (data.item !is Item.Image) throw IllegalArgumentException()

                vImageView.scaleType = ImageView.ScaleType.FIT_CENTER

                ImageUtils.into(vImageView).from(data.item.url)
                    .small()
                    .cacheMemory()
                    .noPlaceholder()
                    .load()
            }
        }

        class Timer(itemView: View, itemClicked: (Item, Int) -> Unit) : Base(itemView, itemClicked) {

            val vTextLabel = itemView.findViewById<TextView>(R.id.vTextLabel)

            /**
             * This is the only live subscription; rebinding or detaching disposes it.
             */
            var subscription: Disposable? = null

            private var timerText: Flowable<String>? = null

            override fun bind(data: Data) {
                super.bind(data)
                if (data.item !is Item.Timer) throw IllegalArgumentException()

                // It is stored so that onAttachedToWindow can subscribe again without a new bind.
                timerText = data.item.text

                // The previous subscription is disposed first, so a recycled holder stops writing
                // an earlier timer's text into this label.
                RxUtils.dispose(subscription)
                subscription = data.item.text.subscribe { vTextLabel.text = it }
            }

            override fun onAttachedToWindow() {
                super.onAttachedToWindow()

                // A view reattached without a new bind takes up the label updates again.
                val text = timerText ?: return
                // `!= false` is true when the subscription is null or already disposed, so a
                // second live subscription is never created.
                if (subscription?.isDisposed != false) {
                    subscription = text.subscribe { vTextLabel.text = it }
                }
            }

            override fun onDetachedFromWindow() {
                super.onDetachedFromWindow()

                // Stops label updates while detached; the next bind or reattach subscribes again.
                RxUtils.dispose(subscription)
            }
        }

        class Drawable(itemView: View, itemClicked: (Item, Int) -> Unit) : Base(itemView, itemClicked) {

            val vImageView = itemView.findViewById<ImageView>(R.id.vImageView)

            override fun bind(data: Data) {
                super.bind(data)
                if (data.item !is Item.Drawable) throw IllegalArgumentException()

                // CENTER shows the resource at its own size, without scaling, unlike the
                // FIT_CENTER used for URL images in the same layout.
                vImageView.scaleType = ImageView.ScaleType.CENTER

                vImageView.setImageResource(data.item.resourceId)
            }
        }
    }
}
