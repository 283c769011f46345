/*
 * Accepts a code that, once cleaned, is "ab" followed by exactly six digits, e.g. "AB 12-34-56".
 */
package com.jalvenor.melchemistry.data.code

object RetailCode {

    fun isValid(code: String): Boolean {
        if (code.isBlank()) {
            return false
        }

        val cleanedCode = Code.clean(code)
        if (cleanedCode.length != 8) {
            return false
        }

        if (cleanedCode.subSequence(0, 2) != "ab") {
            return false
        }

        return cleanedCode.subSequence(2, 8).all { it.isDigit() }
    }
}
