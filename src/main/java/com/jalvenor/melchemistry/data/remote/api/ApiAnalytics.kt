/*
 * Posts a single analytics event and passes the raw response through ApiUtils.handleErrors, then
 * drops the body so callers see only completion or an error.
 */
package com.jalvenor.melchemistry.data.remote.api

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiAnalytics {

    @POST("analytics/events/")
    fun sendEventRaw(@Body event: ApiEvent): Single<Response<Unit>>
}

fun ApiAnalytics.sendEvent(event: ApiEvent): Completable =
    sendEventRaw(event)
        .compose { ApiUtils.handleErrors(it) }
        .ignoreElement()
