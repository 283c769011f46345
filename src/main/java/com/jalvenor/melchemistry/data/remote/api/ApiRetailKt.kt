/*
 * Wraps signupRaw: auth error handling runs before general error handling, then the response body
 * is emitted.
 */
package com.jalvenor.melchemistry.data.remote.api

import io.reactivex.Single

fun ApiRetail.signup(
    data: ApiRetail.SignupData
): Single<ApiAuth.Confirmation> = signupRaw(data)
    .compose { ApiAuthUtils.handleAuthErrors(it) }
    .compose { ApiUtils.handleErrors(it) }
    .map { it.body() }
