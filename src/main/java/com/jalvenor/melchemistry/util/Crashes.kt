package com.jalvenor.melchemistry.util

import timber.log.Timber

object Crashes {

    /**
     * Reports a caught, non-fatal error.
     */
    @JvmStatic
    fun log(error: Throwable) {
        Timber.e(error)
    }
}
