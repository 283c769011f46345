/*
 * Wraps an IOException as an ApiException cause, leaving the message empty.
 */
package com.jalvenor.melchemistry.data.remote.api

import java.io.IOException

class ApiNetworkException(cause: IOException): ApiException(cause = cause)
