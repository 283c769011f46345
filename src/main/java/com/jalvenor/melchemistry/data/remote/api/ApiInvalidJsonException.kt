/*
 * Server error with the fixed message "Invalid json" that keeps the given cause.
 */
package com.jalvenor.melchemistry.data.remote.api

class ApiInvalidJsonException(
    cause: Throwable
) : ApiServerException("Invalid json", cause)
