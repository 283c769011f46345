/*
 * Returns count references to the same item, not copies. A negative count throws.
 */
package com.jalvenor.melchemistry.util.kotlin

fun <T : Any> listOfCopies(count: Int, item: T): List<T> = generateSequence { item }.take(count).toList()
