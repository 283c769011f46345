/*
 * Integer insets for four sides, with value equality; EMPTY is zero on every side.
 */
package com.jalvenor.melchemistry.util.graphics

data class Insets(val left: Int, val top: Int, val right: Int, val bottom: Int) {

    constructor(all: Int) : this(all, all, all, all)

    companion object {
        @JvmField
        val EMPTY = Insets(0)
    }
}
