/*
 * Abort helpers that throw IllegalArgumentException. The Nothing type ends control flow.
 */
package com.jalvenor.melchemistry.util.kotlin

fun fatalError(): Nothing = throw IllegalArgumentException()

fun fatalError(message: String): Nothing {
    throw IllegalArgumentException(message)
}
