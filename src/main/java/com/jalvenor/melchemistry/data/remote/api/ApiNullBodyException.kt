package com.jalvenor.melchemistry.data.remote.api

/**
 * A successful response came without a body.
 */
class ApiNullBodyException : ApiServerException("Null body")
