/*
 * Which side the aspect layout keeps from measurement, convertible to and from its declaration
 * index.
 */
package com.jalvenor.melchemistry.ui.widget.aspect

enum class AspectFixedSide {
    Width, Height, Auto;

    val index: Int get() {
        for (i in Aspect.values().indices) {
            if (values()[i] == this) return i
        }
        return -1
    }

    companion object {
        fun byIndex(index: Int): AspectFixedSide = values()[index]
    }
}
