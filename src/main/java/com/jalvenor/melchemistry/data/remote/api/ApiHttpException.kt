/*
 * Keeps the HTTP status code and message as fields and puts both into the exception text.
 */
package com.jalvenor.melchemistry.data.remote.api

class ApiHttpException(
    val httpCode: Int,
    val httpMessage: String?
) : ApiServerException("Http error: $httpCode, ${httpMessage ?: ""}\"")
