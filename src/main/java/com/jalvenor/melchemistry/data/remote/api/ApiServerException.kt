/*
 * Open subclass of ApiException; the message defaults to empty and the cause to null.
 */
package com.jalvenor.melchemistry.data.remote.api

open class ApiServerException(
    message: String = "",
    cause: Throwable? = null
) : ApiException(message, cause)
