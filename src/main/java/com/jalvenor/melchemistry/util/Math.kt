package com.jalvenor.melchemistry.util

object Math {

    /**
     * Linear mapping of value from [inMin, inMax] onto [outMin, outMax], not clamped.
     */
    fun map(value: Float, inMin: Float, inMax: Float, outMin: Float, outMax: Float): Float =
        outMin + (value - inMin) / (inMax - inMin) * (outMax - outMin)
}
