package com.jalvenor.melchemistry.data.media

import android.content.Context
import android.net.Uri
import com.jalvenor.melchemistry.util.file.FileCache
import com.jalvenor.melchemistry.util.file.Filenames
import com.jalvenor.melchemistry.util.picasso.MediaMetadataRequestHandler
import io.reactivex.Maybe
import okhttp3.OkHttpClient

/**
 * Video URLs: Cloudinary transformations for quality and size, a disk cache of downloaded videos,
 * first frames and Vimeo lookups.
 */
class VideoManager(context: Context) {

    private val appContext = context.applicationContext
    private val cache = FileCache(OkHttpClient(), appContext, "videos")
    private val vimeo = VimeoManager(appContext, VIMEO_ACCESS_TOKEN)

    /**
     * For a Cloudinary URL adds the transformations (low quality, size limit in px); other URLs
     * are kept. With ignoreCache false an already downloaded copy is preferred.
     */
    fun prepareVideoUrl(
        url: String,
        useLowQuality: Boolean = false,
        maxSize: Int? = null,
        ignoreCache: Boolean = true
    ): String {
        val transformations = mutableListOf<String>()
        transformations += if (useLowQuality) "q_auto:low" else "q_auto"
        if (maxSize != null) transformations += "w_$maxSize,h_$maxSize,c_limit"
        val prepared = withCloudinaryTransformations(url, transformations.joinToString("/"))
        return if (ignoreCache) prepared else cache.getCachedOrRealUrl(prepared)
    }

    fun preload(urls: List<String>) {
        urls.forEach(cache::prefetch)
    }

    /**
     * Cloudinary serves a video's first frame under the same name with an image extension; a
     * content:// video is read by the app's Picasso frame handler.
     */
    fun getFirstFrameUrl(url: String): String? {
        val uri = Uri.parse(url)
        return when {
            uri.scheme == "content" -> MediaMetadataRequestHandler.makeUriForFrame(uri)?.toString()
            isCloudinary(url) -> Filenames.changeExtension(url, "jpg")
            else -> null
        }
    }

    fun getCachedOrRealUrl(url: String): String = cache.getCachedOrRealUrl(url)

    fun getCloudinaryThumbnailUrl(url: String): String = Filenames.changeExtension(prepareVideoUrl(url), "jpg")

    fun getVimeoStreamUrl(url: String): Maybe<String> = vimeo.getStreamUrl(url)

    fun getVimeoThumbnailUrl(url: String): Maybe<String> = vimeo.getThumbnailUrl(url)

    fun getVimeoTitle(url: String): Maybe<String> = vimeo.getTitle(url)

    private fun isCloudinary(url: String) = url.contains(CLOUDINARY_UPLOAD)

    /**
     * ".../video/upload/v1/a.mp4" becomes ".../video/upload/q_auto/v1/a.mp4".
     */
    private fun withCloudinaryTransformations(url: String, transformations: String): String =
        if (isCloudinary(url)) url.replaceFirst(CLOUDINARY_UPLOAD, "$CLOUDINARY_UPLOAD$transformations/") else url

    companion object {
        private const val CLOUDINARY_UPLOAD = "/video/upload/"
        private const val VIMEO_ACCESS_TOKEN = "VIMEO_ACCESS_TOKEN_PLACEHOLDER"
    }
}
