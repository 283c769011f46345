/*
 * Open IOException base for API failures, with an optional message and cause.
 */
package com.jalvenor.melchemistry.data.remote.api

import java.io.IOException

open class ApiException(
    message: String = "",
    cause: Throwable? = null
) : IOException(message, cause)
