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

    var viewFinderOffset = 0
        private set

    var viewFinderCenterOffset = 0
        private set

    override fun setViewFinderOffset(offset: Int) {
        viewFinderOffset = offset
        super.setViewFinderOffset(offset)
    }

    fun setViewFinderCenterOffset(offset: Int) {
        viewFinderCenterOffset = offset
        updateFramingRect()
    }

    @Synchronized
    override fun updateFramingRect() {
        super.updateFramingRect()
        framingRect?.offset(0, -viewFinderCenterOffset)
    }
}
