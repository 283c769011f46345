/*
 * Returns null if body throws any Throwable, including Errors.
 */
package com.jalvenor.melchemistry.util.kotlin

inline fun <T> tryOrNull(body: () -> T) =
    try {
        body()
    } catch (error: Throwable) {
        null
    }
