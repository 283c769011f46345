/*
 * Declares the stored unlock record and the two errors that unlocking can raise.
 */
package com.jalvenor.melchemistry.data.china

import java.io.Serializable

object China {
    data class Data(val code: String) : Serializable

    sealed class Error : RuntimeException() {
        class BadCode : Error()
        class Unknown : Error()
    }
}
