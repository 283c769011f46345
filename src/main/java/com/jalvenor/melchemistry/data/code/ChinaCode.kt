/*
 * Checks a China code offline: once cleaned it must have 8 characters, and its last three must
 * equal a salted double SHA-256 of the three before them.
 */
package com.jalvenor.melchemistry.data.code

import com.jalvenor.melchemistry.util.crypto.Crypto

object ChinaCode {

    private const val secret = "CHINA_CODE_SALT"

    fun isValid(code: String): Boolean {
        if (code.isBlank()) {
            return false
        }

        val cleanedCode = Code.clean(code)
        if (cleanedCode.length != 8) {
            return false
        }

        // The two-character prefix is dropped and not checked here.
        val withoutPrefix = cleanedCode.substring(2)
        val withoutPrefixHash = withoutPrefix.substring(0, 3)
        val actualSuffixHash = withoutPrefix.substring(3, 6)

        val hash1 = Crypto.sha256(Crypto.bytes(withoutPrefixHash))
        val hash2 = Crypto.hex(Crypto.sha256(Crypto.bytes(Crypto.hex(hash1) + secret))).substring(0, 3)

        return actualSuffixHash == hash2
    }
}
