/*
 * Downloads a URL into a local file as an RxJava Completable, with work on the io scheduler and
 * results delivered on the main thread. A "file" URI is copied directly with IoUtils. Any other
 * URI becomes an OkHttp GET enqueued through the Firebase Performance wrapper, whose callback
 * turns failures and non-2xx statuses into errors.
 */
package com.jalvenor.melchemistry.util.http

import android.net.Uri
import androidx.core.net.toFile
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.jalvenor.melchemistry.util.IoUtils
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object Http {
    /**
     * Raised for unsuccessful responses and carries the HTTP status code, with the response's
     * reason phrase as its message.
     */
    class Error(val code: Int, message: String) : IOException(message)

    fun download(http: OkHttpClient, url: String, file: File): Completable {
        val uri = Uri.parse(url) ?: throw IllegalArgumentException()
        val scheme = uri.scheme
        /**
         * Only the "file" scheme is copied locally. Any other scheme, or none, is sent to OkHttp.
         */
        if (scheme == "file") {
            return copyFromFile(uri.toFile(), file)
        }

        return downloadFromUrl(http, url, file)
    }

    private fun copyFromFile(source: File, target: File): Completable =
        Completable.fromAction { IoUtils.fileToFile(source, target) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    private fun downloadFromUrl(http: OkHttpClient, url: String, target: File) =
        Completable.create { emitter ->
            val request = Request.Builder()
                .get()
                .url(url)
                .build()

            val call = http.newCall(request)
            // Disposing the subscription cancels the HTTP call, so an abandoned download stops.
            emitter.setDisposable(Disposables.fromAction { call.cancel() })

            FirebasePerfOkHttpClient.enqueue(call, object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    emitter.onError(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    if (!response.isSuccessful) {
                        // The body is never read on this path, so the response is closed first.
                        // For example, a 404 response ends as Error(404, message).
                        response.close()
                        emitter.onError(Error(response.code(), response.message()))
                        return
                    }
                    val body = response.body()
                    // With no body, the Completable completes without writing, so the target file
                    // is left untouched.
                    if (body == null) {
                        emitter.onComplete()
                        return
                    }

                    try {
                        val stream = body.byteStream()
                        IoUtils.streamToFile(stream, target)
                        emitter.onComplete()
                    } catch (e: IOException) {
                        emitter.onError(e)
                    }
                }
            })
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
