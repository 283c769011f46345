/*
 * Swaps ASCII spaces for no-break spaces so words stay together on one line.
 */
package com.jalvenor.melchemistry.util.text

object Spaces {
    fun makeUnbreakable(string: String): String {
        return string.replace(" ", "\u00A0")
    }
}
