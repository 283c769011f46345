/*
 * Builds a Pair from two values; same result as first to second.
 */
package com.jalvenor.melchemistry.util.kotlin

fun <A, B> pairOf(first: A, second: B): Pair<A, B> = Pair(first, second)
