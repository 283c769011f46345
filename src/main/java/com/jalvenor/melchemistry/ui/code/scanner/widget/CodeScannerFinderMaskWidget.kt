/*
 * Extends the scanner's finder view so it remembers both offsets it was given. After the base
 * class places the framing rectangle, it moves that rectangle up by the centre offset.
 */
package com.jalvenor.melchemistry.ui.code.scanner.widget

import android.content.Context
import android.util.AttributeSet

import me.dm7.barcodescanner.core.ViewFinderView

/**
 * The barcode scanner's finder, whose square can also be shifted up by a centre offset.
 */
class CodeScannerFinderMaskWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewFinderView(context, attrs) {

    private var finderOffset = 0
    private var centerOffset = 0

    val viewFinderOffset: Int get() = finderOffset

    val viewFinderCenterOffset: Int get() = centerOffset

    override fun setViewFinderOffset(offset: Int) {
        finderOffset = offset
        super.setViewFinderOffset(offset)
    }

    fun setViewFinderCenterOffset(offset: Int) {
        centerOffset = offset
        // Recomputes the rectangle at once, so the new offset shows without waiting for another
        // layout pass.
        updateFramingRect()
    }

    @Synchronized
    override fun updateFramingRect() {
        super.updateFramingRect()
        // A negative y shifts the rectangle up; framingRect may be null, in which case nothing
        // moves.
        framingRect?.offset(0, -centerOffset)
    }
}
