/*
 * Builds the request from its two arguments, applies only the general error handling with no auth
 * step, and emits the response body.
 */
package com.jalvenor.melchemistry.data.remote.api

import io.reactivex.Single

fun ApiSync.requestUploadGrant(
    experimentId: Long,
    share: Boolean
) : Single<ApiSync.PhotoUploadGrant> =
    requestUploadGrantRaw(
        ApiSync.PhotoUploadRequest(experimentId, share)
    )
        .compose { ApiUtils.handleErrors(it) }
        .map { it.body() }
