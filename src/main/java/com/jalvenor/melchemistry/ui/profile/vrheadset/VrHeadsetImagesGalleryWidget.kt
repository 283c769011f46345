/*
 * Shows a list of image URLs in the vRecycler RecyclerView that the LandingGalleryWidget base
 * provides. Each item is a fixed 312×168dp card whose image is loaded from its URL. Assigning
 * imageUrls pushes the list into the adapter only when it differs from the current one.
 */
package com.jalvenor.melchemistry.ui.profile.vrheadset

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerViewHolder
import com.jalvenor.melchemistry.ui.base.adapter.SimpleRecyclerAdapter
import com.jalvenor.melchemistry.ui.base.landing.LandingGalleryWidget
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.into
import com.jalvenor.melchemistry.util.view.Layouts
import kotlinx.android.synthetic.main.li_vr_headset_image.view.*

class VrHeadsetImagesGalleryWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LandingGalleryWidget(context, attrs, defStyleAttr) {

    private val adapter = Adapter()
    var imageUrls: List<String> = emptyList()
        set(value) {
            // List equality is by content, so a new list with the same URLs in the same order does
            // not reset the adapter.
            if (field != value) {
                field = value
                update()
            }
        }

    init {
        // Subclass init runs after the LandingGalleryWidget constructor, so vRecycler has to exist
        // by then, or the adapter assignment fails.
        findViewById<RecyclerView>(R.id.vRecycler).adapter = adapter
    }

    // Public, so callers can reset the items to the current list even when imageUrls did not
    // change.
    fun update() {
        adapter.resetItems(imageUrls)
    }

    class Adapter : SimpleRecyclerAdapter<String, Holder>() {
        override fun provideViewHolder(view: android.view.View, viewType: Int) = Holder(view)
        override fun getItemLayout(viewType: Int) = R.layout.li_vr_headset_image
    }

    class Holder(itemView: android.view.View) : RecyclerViewHolder<String>(itemView) {

        override fun bind(data: String) {
            // Sets the card to a fixed 312 by 168dp, in pixels, on every bind, whatever size the
            // item layout gives it.
            Layouts.setWidthPx(itemView.vCard, Dp.toPx(312))
            Layouts.setHeightPx(itemView.vCard, Dp.toPx(168))
            itemView.vImage.into()
                .from(data)
                .load()
        }
    }
}
