package com.jalvenor.melchemistry.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.media.ImageManager
import com.jalvenor.melchemistry.util.picasso.MediaMetadataRequestHandler
import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Image loading over Picasso: into(view) fills an ImageView, with(context) gives the bitmap.
 */
object ImageUtils {

    private const val SMALL_SIZE_DP = 128
    private const val MEDIUM_SIZE_DP = 256

    @SuppressLint("StaticFieldLeak")
    private var picasso: Picasso? = null

    @Synchronized
    private fun picasso(context: Context): Picasso = picasso ?: Picasso.Builder(context.applicationContext)
        .addRequestHandler(MediaMetadataRequestHandler(context.applicationContext))
        .build()
        .also { picasso = it }

    fun into(view: ImageView) = ViewLoader(view)

    fun with(context: Context) = BitmapLoader(context)

    /**
     * A URI that loads a frame of the local (content://) video.
     */
    fun makeUriForVideoFrame(videoUri: Uri): Uri? = MediaMetadataRequestHandler.makeUriForFrame(videoUri)

    class ViewLoader(private val view: ImageView) {
        private var uri: Uri? = null
        @DrawableRes private var placeholder: Int? = null
        private var noPlaceholder = false
        private var usePreviousImage = false
        @DrawableRes private var error: Int? = null
        private var noBackground = false
        private var onlyDisk = false
        private var scaled = false
        private var sizeDp: Int? = null
        private var fit = false
        private var reloadWhenUrlChanged = false
        private var forceReload = false
        private var onSuccess: (() -> Unit)? = null
        private var onError: (() -> Unit)? = null

        fun from(imageUrl: String?) = apply { uri = imageUrl?.let { Uri.parse(it) } }

        fun from(uri: Uri?) = apply { this.uri = uri }

        fun placeholder(@DrawableRes id: Int) = apply { placeholder = id }

        fun noPlaceholder() = apply { noPlaceholder = true }

        /**
         * The image already shown stays until the new one arrives.
         */
        fun usePreviousImageForPlaceholder(use: Boolean) = apply { usePreviousImage = use }

        fun error(@DrawableRes id: Int) = apply { error = id }

        /**
         * Clears the view's background, so only the image (or its placeholder) shows.
         */
        fun noBackground() = apply { noBackground = true }

        /**
         * Skips the memory cache; the HTTP disk cache still serves.
         */
        fun cacheOnlyDisk() = apply { onlyDisk = true }

        fun cacheMemory() = apply { onlyDisk = false }

        /**
         * Keeps a copy scaled to the view's size in memory rather than the full image.
         */
        fun cacheMemoryScaled() = apply {
            onlyDisk = false
            scaled = true
        }

        fun small() = apply { sizeDp = SMALL_SIZE_DP }

        /**
         * Small and Medium are scaled down to a fixed width; Big keeps the full image.
         */
        fun size(size: ImageManager.Size) = apply {
            sizeDp = when (size) {
                ImageManager.Size.Small -> SMALL_SIZE_DP
                ImageManager.Size.Medium -> MEDIUM_SIZE_DP
                ImageManager.Size.Big -> null
            }
        }

        fun fit() = apply { fit = true }

        /**
         * Loading the URL the view already shows does nothing.
         */
        fun reloadWhenUrlChanged() = apply { reloadWhenUrlChanged = true }

        /**
         * Bypasses the caches and fetches the image again.
         */
        fun forceReload(force: Boolean) = apply { forceReload = force }

        fun onSuccess(action: () -> Unit) = apply { onSuccess = action }

        fun onError(action: () -> Unit) = apply { onError = action }

        fun load() {
            val url = uri?.toString()
            if (reloadWhenUrlChanged && !forceReload && url != null && view.getTag(R.id.imageUtilsUrl) == url) {
                return
            }
            view.setTag(R.id.imageUtilsUrl, url)
            if (noBackground) view.background = null

            val request = picasso(view.context).load(uri)
            when {
                usePreviousImage && view.drawable != null -> request.placeholder(view.drawable)
                noPlaceholder -> request.noPlaceholder()
                else -> placeholder?.let { request.placeholder(it) }
            }
            error?.let { request.error(it) }
            if (onlyDisk) request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
            if (forceReload) {
                request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                request.networkPolicy(NetworkPolicy.NO_CACHE)
            }
            when {
                fit || scaled -> request.fit().centerCrop()
                else -> sizeDp?.let { request.resize(Dp.toPx(it), 0).onlyScaleDown() }
            }
            request.into(view, object : Callback {
                override fun onSuccess() {
                    onSuccess?.invoke()
                }

                override fun onError(e: Exception) {
                    // A failed URL may be tried again by the next load.
                    view.setTag(R.id.imageUtilsUrl, null)
                    onError?.invoke()
                }
            })
        }
    }

    class BitmapLoader(private val context: Context) {
        private var uri: Uri? = null
        private var cacheLevel = ImageManager.CacheLevel.Disk

        /**
         * None keeps the image out of the memory and disk caches.
         */
        fun cacheLevel(level: ImageManager.CacheLevel) = apply { cacheLevel = level }

        fun from(imageUrl: String?) = apply { uri = imageUrl?.let { Uri.parse(it) } }

        fun from(uri: Uri?) = apply { this.uri = uri }

        /**
         * Loads on the io scheduler and delivers on the main thread; no source gives an empty
         * result.
         */
        fun load(): Maybe<Bitmap> = Maybe.fromCallable<Bitmap> { uri?.let { request(it).get() } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        private fun request(uri: Uri): RequestCreator = picasso(context).load(uri).also {
            if (cacheLevel == ImageManager.CacheLevel.None) {
                it.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                it.networkPolicy(NetworkPolicy.NO_STORE)
            }
        }
    }
}

fun ImageView.into() = ImageUtils.into(this)
