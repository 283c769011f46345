/*
 * Downloads remote files into a named folder under the app cache directory and returns file URLs
 * for them. Each URL maps to a fixed file name, so a file existing there is what marks it cached.
 * prefetch starts a download unless the file exists or a task is registered. downloadToFile
 * registers the shared download in activeTasks and starts it at once. waitForCached hands out that
 * same download and emits the local file URL, or the original URL if no file appeared.
 */
package com.jalvenor.melchemistry.util.file

import android.content.Context
import android.net.Uri
import android.util.Base64

import com.jalvenor.melchemistry.util.RxUtils
import com.jalvenor.melchemistry.util.crypto.Crypto
import com.jalvenor.melchemistry.util.http.Http
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

class FileCache(private val http: OkHttpClient, context: Context, name: String) {

    private val cacheFolder = File(context.cacheDir, name)

    /**
     * Maps the original url to its download task
     */
    private val activeTasks: MutableMap<String, DownloadTask> = mutableMapOf()

    data class DownloadTask(
        val url: String,
        val cachedUrl: String,
        val completable: Completable
    )

    /**
     * Nothing here removes activeTasks entries, so each url gets at most one download per
     * instance.
     */
    fun prefetch(url: String) {
        if (!hasInCache(url) && !hasActiveTask(url)) {
            downloadToFile(url, getCachedFile(url))
        }
    }

    private fun hasActiveTask(url: String): Boolean {
        return activeTasks.containsKey(url)
    }

    private fun getCachedFile(url: String): File {
        val extension = Filenames.getExtension(url)

        // URL-safe Base64 without padding or wrapping keeps '/' out of the name and maps the same
        // URL to the same file every time. A URL whose name would pass the 255-byte file name
        // limit is named by its SHA-256 digest instead.
        val urlBytes = url.toByteArray(StandardCharsets.UTF_8)
        // 180 bytes encode to 240 characters, while a SHA-256 digest is 32 bytes and encodes to
        // 43.
        val nameBytes = if (urlBytes.size > 180) Crypto.sha256(urlBytes) else urlBytes
        val encodedUrl = Base64.encodeToString(nameBytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

        val newName = if (extension.isNotNullOrBlank()) {
            "${encodedUrl}.${extension}"
        } else {
            encodedUrl
        }

        return File(cacheFolder, newName)
    }

    fun getCachedUrl(url: String): String {
        return cachedFileToUrl(getCachedFile(url))
    }

    private fun cachedFileToUrl(cachedFile: File): String {
        return Uri.fromFile(cachedFile).toString()
    }

    fun hasInCache(url: String): Boolean {
        return getCachedFile(url).exists()
    }

    fun getCachedOrRealUrl(url: String): String {
        return if (hasInCache(url)) {
            getCachedUrl(url)
        } else {
            url
        }
    }

    fun waitForCached(url: String): Single<String> {
        if (hasInCache(url)) {
            return Single.just(getCachedUrl(url))
        } else {
            prefetch(url)

            // prefetch has just registered a task unless one already existed, so the lookup finds
            // it in either case.
            val task = activeTasks[url] ?: throw IllegalArgumentException()

            // Waiting callers share the one download, and the result is delivered on the main
            // thread.
            return task.completable
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle { if (hasInCache(url)) task.cachedUrl else url }
        }
    }

    private fun downloadToFile(url: String, file: File) {
        // cache() runs the download once and replays its outcome to later subscribers, which are
        // signalled one second after it ends.
        val completable = Http.download(http, url, file)
            .delay(1L, TimeUnit.SECONDS)
            .compose(RxUtils::ignoreIoError)
            .cache()
        val cachedUrl = cachedFileToUrl(file)
        val task = DownloadTask(
            url = url,
            cachedUrl = cachedUrl,
            completable = completable
        )
        activeTasks[url] = task

        // Subscribing here starts the download without waiting for anyone to call waitForCached.
        completable.subscribe()
    }

}
