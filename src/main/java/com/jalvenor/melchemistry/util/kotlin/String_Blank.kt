@file:OptIn(ExperimentalContracts::class)

package com.jalvenor.melchemistry.util.kotlin

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/**
 * True for a text with at least one non-whitespace character; a true result also proves it
 * non-null to the compiler.
 */
fun CharSequence?.isNotNullOrBlank(): Boolean {
    contract { returns(true) implies (this@isNotNullOrBlank != null) }
    return !isNullOrBlank()
}

@JvmName("isNotNullOrBlankText")
fun isNotNullOrBlank(text: String?): Boolean {
    contract { returns(true) implies (text != null) }
    return !text.isNullOrBlank()
}

fun String?.isNotNullOrEmpty(): Boolean {
    contract { returns(true) implies (this@isNotNullOrEmpty != null) }
    return !isNullOrEmpty()
}
