/*
 * Horizontal gallery widget: it inflates w_landing_gallery and sets up its RecyclerView with a
 * horizontal LinearLayoutManager, a GallerySnapHelper and a ContentInsetsItemDecoration. The
 * decoration's span and insets come from the device type and the edgeInset attribute. Actual
 * scroll movement is forwarded to the optional onScrollListener callback.
 */
package com.jalvenor.melchemistry.ui.base.landing

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.widget.recycler.ContentInsetsItemDecoration
import com.jalvenor.melchemistry.ui.widget.recycler.GallerySnapHelper
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.Ui
import com.jalvenor.melchemistry.util.graphics.Insets

/** @see ContentInsetsItemDecoration */
open class LandingGalleryWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /////////////////////////////////////////////////////////////////////////////
    // Fields
    /////////////////////////////////////////////////////////////////////////////

    // Java-style form of the onScrollListener setter, which callers also use.
    fun setOnScrollListener(value: (() -> Unit)?) {
        // Sets the same backing property as the Kotlin property setter.
        this.onScrollListener = value
    }

    /**
     * Renames the generated setter on the JVM, since setOnScrollListener above has the same JVM
     * signature and the two would clash.
     */
    @set:JvmName("changeOnScrollListener")
    var onScrollListener: (() -> Unit)? = null
    private val contentInsets = ContentInsetsItemDecoration()

    private val recyclerScrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Zero-delta calls, which RecyclerView makes after layout, are ignored so the callback
            // fires only on real movement.
            if (dx != 0 || dy != 0) {
                onScrollListener?.invoke()
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    // LifeCycle
    /////////////////////////////////////////////////////////////////////////////

    init {
        LayoutInflater.from(context).inflate(R.layout.w_landing_gallery, this, true)
        val vRecycler = findViewById<RecyclerView>(R.id.vRecycler)

        vRecycler.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        GallerySnapHelper().attachToRecyclerView(vRecycler)

        vRecycler.addItemDecoration(contentInsets)
        vRecycler.addOnScrollListener(recyclerScrollListener)
        // Gap between items in pixels: 16dp on tablets, 8dp otherwise.
        contentInsets.span = Dp.toPx(if (Ui.isTablet()) 16 else 8)

        val ta = context.obtainStyledAttributes(attrs, R.styleable.LandingGalleryWidget)
        val edgeInset = ta.getDimension(R.styleable.LandingGalleryWidget_edgeInset, 0f).toInt()
        // Example: an edgeInset of 20dp gives 20dp minus 4dp, that is 16dp in pixels; an unset or
        // zero attribute gives 0.
        val topInset = if (edgeInset > 0) edgeInset - Dp.toPx(4) else 0
        // The TypedArray must be recycled once its values are read.
        ta.recycle()

        // The same value goes into the first and third Insets positions; the other two stay 0.
        contentInsets.insets = Insets(topInset, 0, topInset, 0)
    }
}
