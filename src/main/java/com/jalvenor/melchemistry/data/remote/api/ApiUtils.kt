/*
 * Wraps Retrofit responses carried in RxJava Singles so failures reach callers as the app's own
 * exceptions. One function turns a successful response with a null list body into an error. The
 * other maps parse and I/O throwables to invalid-JSON and network exceptions, and turns any
 * unsuccessful response into an HTTP exception.
 */
package com.jalvenor.melchemistry.data.remote.api

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import io.reactivex.Single
import io.reactivex.SingleSource
import java.io.IOException
import retrofit2.Response

object ApiUtils {

    fun <T> mapNullToException(
        source: Single<Response<List<T>>>
    ): SingleSource<Response<List<T>>> {
        return source.flatMap { response ->
            if (response.isSuccessful && response.body() == null) {
                Single.error(ApiNullBodyException())
            } else {
                Single.just(response)
            }
        }
    }

    fun <T> handleErrors(
        source: Single<Response<T>>
    ): SingleSource<Response<T>> {
        return source
            .onErrorResumeNext { t: Throwable ->
                val downstream = when (t) {
                    is JsonParseException,
                    is IllegalStateException,
                    is MalformedJsonException -> ApiInvalidJsonException(t)
                    is IOException -> ApiNetworkException(t)
                    else -> t
                }
                Single.error(downstream)
            }
            .flatMap { response ->
                if (!response.isSuccessful) {
                    // This check comes after onErrorResumeNext, so the HTTP exception raised here
                    // is never passed through the throwable mapping above.
                    Single.error(
                        ApiHttpException(
                            response.code(),
                            response.message()
                        )
                    )
                } else {
                    Single.just(response)
                }
            }
    }
}
