/*
 * Hands every audio URL to a FileCache named "audios" that uses its own OkHttp client.
 */
package com.jalvenor.melchemistry.data.media

import android.content.Context
import com.jalvenor.melchemistry.util.file.FileCache
import okhttp3.OkHttpClient

/**
 * A disk cache of downloaded step audio.
 */
class AudioManager(context: Context) {

    /**
     * The application context keeps the cache from holding an activity.
     */
    private val cache = FileCache(OkHttpClient(), context.applicationContext, "audios")

    fun getCachedOrRealUrl(url: String): String = cache.getCachedOrRealUrl(url)
}
