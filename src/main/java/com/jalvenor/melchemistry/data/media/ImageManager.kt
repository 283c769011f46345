package com.jalvenor.melchemistry.data.media

import android.content.Context
import com.jalvenor.melchemistry.data.model.experiment.Image
import com.jalvenor.melchemistry.util.picasso.MediaMetadataRequestHandler
import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import io.reactivex.Completable

/**
 * Picks image sizes for the screen and preloads images with the app's Picasso.
 */
class ImageManager(context: Context) {

    private val appContext = context.applicationContext

    val picasso: Picasso = Picasso.Builder(appContext)
        .addRequestHandler(MediaMetadataRequestHandler(appContext))
        .build()

    enum class CacheLevel {
        Disk,
        None
    }

    enum class Size {
        Small,
        Medium,
        Big
    }

    /**
     * Completes when every image is loaded or failed; None keeps them out of the caches.
     */
    fun preloadImagesBig(urls: List<String>, cacheLevel: CacheLevel): Completable =
        Completable.merge(urls.map { url ->
            Completable.create { emitter ->
                val request = picasso.load(url)
                if (cacheLevel == CacheLevel.None) {
                    request.memoryPolicy(MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_STORE)
                }
                request.fetch(object : Callback {
                    override fun onSuccess() = emitter.onComplete()
                    override fun onError(e: Exception) = emitter.onComplete()
                })
            }
        })

    /**
     * The smallest image at least as wide as the screen, else the widest; null when there is
     * none.
     */
    fun getImageUrlForScreen(images: List<Image>): String? {
        val screenWidth = appContext.resources.displayMetrics.widthPixels
        return (images.filter { it.width >= screenWidth }.minByOrNull { it.width }
            ?: images.maxByOrNull { it.width })?.url
    }
}
