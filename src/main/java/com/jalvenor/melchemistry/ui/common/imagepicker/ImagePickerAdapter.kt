/*
 * Builds the tiles of a media picker grid: optional camera and gallery shortcut tiles first, then
 * device images and videos read from MediaStore, merged and ordered newest first by date added.
 * The whole list is built once in init, so media added later shows up only in a new adapter.
 * onBindViewHolder draws shortcut tiles as tinted icons and media tiles as loaded thumbnails, and
 * reads each video's duration through one shared MediaMetadataRetriever that is replaced on
 * detach. Clicks go to a listener, which has to be set before items are bound to take effect.
 */
package com.jalvenor.melchemistry.ui.common.imagepicker

import android.content.ContentUris
import android.content.Context
import android.content.res.ColorStateList
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableAspectLayout
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.util.Colors
import com.jalvenor.melchemistry.util.DateUtil
import com.jalvenor.melchemistry.util.ImageUtils
import com.jalvenor.melchemistry.util.IoUtils

class ImagePickerAdapter(
        private val context: Context,
        val options: ImagePicker.Options
) : RecyclerView.Adapter<ImagePickerAdapter.GalleryViewHolder>() {

    /**
     * Holds the shortcut tiles, when enabled, ahead of every media tile, so adapter positions 0
     * and 1 may be shortcuts rather than media.
     */
    private val pickerTiles: MutableList<PickerTile>

    /**
     * A var because onDetachedFromRecyclerView releases it and swaps in a new instance.
     */
    private var metadataRetriever: MediaMetadataRetriever

    /**
     * Checked only inside onBindViewHolder, so holders bound before it is set get no click handler
     * until they are bound again.
     */
    private var onItemClickListener: OnItemClickListener? = null

    init {
        pickerTiles = mutableListOf()

        if (options.showCamera) {
            pickerTiles.add(PickerTile(type = PickerTile.Type.Camera))
        }

        if (options.showGallery) {
            pickerTiles.add(PickerTile(type = PickerTile.Type.Gallery))
        }

        val images = mutableListOf<FileAndDate>()

        // Any exception during the query is printed and swallowed; rows read before the failure
        // stay in the list.
        if (options.allowedMedia.contains(ImagePicker.Media.Image)) {
            var cursor: Cursor? = null
            try {
                val projection = arrayOf(MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATE_ADDED)
                // The query's own ordering covers only this media type; the combined list is
                // sorted again after both queries.
                val sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC"

                cursor = context.applicationContext.contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        null,
                        null,
                        sortOrder)
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // getColumnIndex finds these columns because both are in the projection.
                        val id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                        val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                        val date = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED))

                        images.add(FileAndDate(id, uri, date, ImagePicker.Media.Image))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs on success and on failure; the cursor may still be null here.
                IoUtils.close(cursor)
            }
        }

        if (options.allowedMedia.contains(ImagePicker.Media.Video)) {
            var cursor: Cursor? = null
            try {
                val projection = arrayOf(MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATE_ADDED)
                val sortOrder = MediaStore.Video.VideoColumns.DATE_ADDED + " DESC"

                cursor = context.applicationContext.contentResolver.query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        null,
                        null,
                        sortOrder)
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        val id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID))
                        val uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
                        val date = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED))

                        images.add(FileAndDate(id, uri, date, ImagePicker.Media.Video))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                IoUtils.close(cursor)
            }
        }

        // Merges both sets by date added, newest first; for example an image at 300, a video at
        // 200 and an image at 100 come out in that order. The sort is stable, so equal dates keep
        // images before videos.
        pickerTiles.addAll(images
                .sortedByDescending { it.date }
                .map { PickerTile(it.uri, it.id, it.media) }
        )

        metadataRetriever = MediaMetadataRetriever()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImagePickerAdapter.GalleryViewHolder {
        val view = View.inflate(context, R.layout.li_image_picker, null)
        return GalleryViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImagePickerAdapter.GalleryViewHolder, position: Int) {
        val item = getItem(position)

        if (item.isCameraTile()) {
            holder.thumbnail.setBackgroundResource(R.color.grey_6)
            holder.thumbnail.setImageResource(R.drawable.ic_camera)
            holder.thumbnail.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(holder.thumbnail.context, R.color.black))
            holder.durationContainer.visibility = View.GONE
        } else if (item.isGalleryTile()){
            holder.thumbnail.setBackgroundResource(R.color.grey_6)
            holder.thumbnail.setImageResource(R.drawable.ic_gallery)
            holder.thumbnail.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(holder.thumbnail.context, R.color.black))
            holder.durationContainer.visibility = View.GONE
        } else {
            // Clears the black tint a recycled holder may carry from a shortcut tile, so
            // thumbnails show their own colours.
            holder.thumbnail.imageTintList = null

            // Media tiles built in init always carry a media type; only a tile made by other code
            // without one reaches this throw.
            val media = item.media ?: throw IllegalArgumentException()

            val uri = when(media) {
                ImagePicker.Media.Image -> item.uri
                // Videos load a frame through a URI derived from the video URI rather than the
                // video itself.
                ImagePicker.Media.Video -> item.uri?.let { ImageUtils.makeUriForVideoFrame(it) }
            }

            ImageUtils.into(holder.thumbnail)
                    .from(uri?.toString())
                    .cacheOnlyDisk()
                    .fit()
                    .load()

            val duration = when(media) {
                ImagePicker.Media.Image -> null
                // The retriever is reused for every video bind and its data source is reset on
                // each call; only IllegalArgumentException is caught, giving no duration label.
                ImagePicker.Media.Video ->  try {
                    metadataRetriever.setDataSource(context, item.uri)
                    metadataRetriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                            ?.toLong()
                } catch (e: IllegalArgumentException) {
                    null
                }
            }

            // Images always take this branch, as do videos whose duration could not be read.
            if (duration == null) {
                holder.durationContainer.visibility = View.GONE
            } else {
                holder.durationContainer.visibility = View.VISIBLE
                // Half-transparent black behind the label keeps it readable over the thumbnail.
                holder.durationContainer.setBackgroundColor(
                        Colors.withAlpha(ContextCompat.getColor(context, R.color.forceBlack), 0.5f)
                )
                holder.durationLabel.text = DateUtil.getTimeString(duration)
            }
        }

        if (onItemClickListener != null) {
            holder.root.setBehavior(ClickableBehaviors.childrenAlpha())
            holder.root.setOnClickListener {
                // Reports the position captured at bind time, not a position looked up when the
                // click happens.
                onItemClickListener?.onItemClick(holder.itemView, position)
            }
        }
    }

    fun getItem(position: Int) : PickerTile {
        return pickerTiles[position]
    }

    override fun getItemCount(): Int {
        return pickerTiles.size
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Free the open video and native resources; a fresh retriever serves any later attach.
        metadataRetriever.release()
        metadataRetriever = MediaMetadataRetriever()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    class GalleryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val root: ClickableAspectLayout = view.findViewById(R.id.vRoot)
        val thumbnail: ImageView = view.findViewById(R.id.vThumbnail)
        val durationContainer : View = view.findViewById(R.id.vDurationContainer)
        val durationLabel : TextView = view.findViewById(R.id.vDurationLabel)
    }

    /**
     * Intermediate record keeping the date added next to each URI so images and videos can be
     * merged in one sort before becoming tiles.
     */
    private data class FileAndDate(
            val id: Long,
            val uri: Uri,
            val date: Int,
            val media: ImagePicker.Media
    )

    /**
     * Shortcut tiles leave uri, id and media null; media tiles from init fill all three and keep
     * the default Media type.
     */
    class PickerTile(
            val uri: Uri? = null,
            val id: Long? = null,
            val media: ImagePicker.Media? = null,
            val type: Type = Type.Media
    ) {
        fun isMediaTile() = type == Type.Media

        fun isCameraTile() = type == Type.Camera

        fun isGalleryTile() = type == Type.Gallery

        enum class Type {
            Media,
            Camera,
            Gallery
        }
    }

    /**
     * Receives the tapped item view and its adapter position, which getItem can resolve to a tile.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
