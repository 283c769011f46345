/*
 * Property-style emptiness checks on collections, where null counts as empty.
 */
package com.jalvenor.melchemistry.util.kotlin

val <E> Collection<E>.isNotEmpty: Boolean
    get() = !isEmpty()

val <E> Collection<E>?.isNullOrEmpty: Boolean
    get() = (this == null || this.isEmpty())

fun <E> Collection<E>?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty
