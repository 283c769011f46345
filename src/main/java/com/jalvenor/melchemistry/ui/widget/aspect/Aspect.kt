/*
 * Fixed width:height ratios that convert one side's length into the other's and map to and from
 * their declaration index.
 */
package com.jalvenor.melchemistry.ui.widget.aspect

enum class Aspect(private val width: Float, private val height: Float) {
    Aspect1x1(1f, 1f),

    Aspect3x2(3f, 2f),
    Aspect4x3(4f, 3f),
    Aspect16x9(16f, 9f),

    Aspect2x3(2f, 3f),
    Aspect3x4(3f, 4f),
    Aspect9x16(9f, 16f);

    /**
     * Multiplies a width to give the height: Aspect16x9 turns 320 into 180.
     */
    val widthToHeightFactor: Float get() = height / width
    val heightToWidthFactor: Float get() = width / height

    val index: Int get() {
        for (i in values().indices) {
            if (values()[i] == this) return i
        }
        return -1
    }

    companion object {
        fun byIndex(index: Int): Aspect = values()[index]
    }
}
