/*
 * Shows a horizontally scrolling strip of images loaded from URLs, with a stepper marking the item
 * at the strip's center. Assigning imageUrls rebinds every item and recounts the stepper. The
 * stepper also refreshes on each scroll event, on the callback registered through
 * ViewSize.whenChanged, and once during setup. Each row loads its image and picks its scale type
 * from whether the load succeeded or failed. The adapter reads imageUrls directly, so the list and
 * the item count stay in step.
 */
package com.jalvenor.melchemistry.ui.vr.lessons

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.widget.recycler.GallerySnapHelper
import com.jalvenor.melchemistry.util.ImageUtils
import com.jalvenor.melchemistry.util.view.ViewSize

import kotlinx.android.synthetic.main.w_vr_lessons_gallery.view.*

import kotlin.properties.Delegates

class VrLessonsGalleryWidget
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Assigned in setupRecycler during init; the imageUrls observer calls it, so it must exist
    // before any assignment to imageUrls.
    private lateinit var adapter: Adapter

    // The observer runs on every assignment, even an equal list, and forces a full rebind rather
    // than item-level updates.
    var imageUrls: List<String> by Delegates.observable(emptyList()) { _, _, _ ->
        adapter.notifyDataSetChanged()
        updateStepper()
    }

    // Order matters: inflating first creates vRecycler and vStepper, and the recycler must be set
    // up before updateStepper reads it.
    init {
        View.inflate(context, R.layout.w_vr_lessons_gallery, this)
        setupRecycler()
        setupStepper()
    }

    private fun setupRecycler() {
        vRecycler.layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
        )

        GallerySnapHelper().attachToRecyclerView(vRecycler)

        adapter = Adapter()
        vRecycler.adapter = adapter
    }

    private fun setupStepper() {
        // The stepper is refreshed after a size change, on every scroll and once now, so it is
        // correct before any scrolling happens.
        ViewSize.whenChanged(this) { updateStepper() }
        vRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // onScrolled fires for every scroll delta, so the stepper follows the center item
            // during drags and snaps.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) =
                    updateStepper()
        })
        updateStepper()
    }

    // The item lying under the center of the recycler is shown as the current step.
    private fun updateStepper() {
        // The count is reset on every call, so it follows a new imageUrls list even when no child
        // is under the center.
        vStepper.count = imageUrls.size
        // This hit-tests the recycler's center point; a 1000x400 recycler probes (500, 200).
        val centerView = vRecycler.findChildViewUnder(
                vRecycler.width / 2f,
                vRecycler.height / 2f
        )
        // The result is -1 when no child covers the center, such as on an empty list or over a gap
        // between items.
        val centerIndex = if (centerView == null) {
            -1
        } else {
            // This can also be -1 (RecyclerView.NO_POSITION) for a child whose adapter position is
            // not yet resolved.
            vRecycler.getChildAdapterPosition(centerView)
        }
        vStepper.current = centerIndex
    }

    private inner class Adapter : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                ViewHolder(parent)

        override fun onBindViewHolder(holder: ViewHolder, position: Int) =
                holder.bind(imageUrls[position])

        override fun getItemCount(): Int =
                imageUrls.size
    }

    // The item layout is inflated with attachToRoot false, because RecyclerView attaches item
    // views itself.
    class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
            .inflate(R.layout.li_vr_lessons_gallery, parent, false)
    ) {

        val vImage: ImageView = itemView.findViewById(R.id.vImage)

        fun bind(imageUrl: String) {
            // While loading, a grey placeholder shows. A failed load shows the stub with
            // FIT_CENTER so it stays whole, and a loaded photo uses CENTER_CROP to fill the view.
            ImageUtils.into(vImage)
                    .from(imageUrl)
                    .cacheOnlyDisk()
                    .placeholder(R.color.grey_6)
                    .error(R.drawable.image_vr_stub)
                    .onError { vImage.scaleType = ImageView.ScaleType.FIT_CENTER }
                    .onSuccess { vImage.scaleType = ImageView.ScaleType.CENTER_CROP }
                    .load()
        }
    }
}
