package com.jalvenor.melchemistry.data.remote.api

import io.reactivex.Completable

/**
 * Server errors are converted by ApiUtils.handleErrors; the response body is dropped.
 */
fun ApiAnalytics.sendEvent(event: ApiEvent): Completable =
    sendEventRaw(event)
        .compose { ApiUtils.handleErrors(it) }
        .ignoreElement()
