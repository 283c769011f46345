/*
 * Keeps one native image processor sized to the frame and reuses it while frames keep that size. A
 * size change or a reset releases it, and the next read creates a new one.
 */
package com.jalvenor.melchemistry.ui.code.scanner.widget

import com.google.zxing.PlanarYUVLuminanceSource
import com.jalvenor.codereader.DataFormat
import com.jalvenor.codereader.ImageProcessor
import com.jalvenor.codereader.ImageProcessorFactory
import com.jalvenor.codereader.Options
import com.jalvenor.codereader.Size

/**
 * Reads a MEL code from the luminance of a scanner frame with the code reader library.
 */
class CodeScannerMelCodeReader {

    private var processor: ImageProcessor? = null
    private var width = 0
    private var height = 0

    fun read(source: PlanarYUVLuminanceSource): Int? {
        if (processor == null || width != source.width || height != source.height) {
            reset()
            width = source.width
            height = source.height
            // GRAY8 fits the source's matrix, which holds one luminance byte per pixel.
            processor = ImageProcessorFactory.Create(Options(DataFormat.GRAY8, Size(width, height)))
        }
        // Only the first decoded value is returned, and null when the frame yields none.
        return processor!!.ProcessFrame(source.matrix, false).firstOrNull()?.value
    }

    fun reset() {
        // The native processor is released only here or when the frame size changes.
        processor?.Release()
        processor = null
    }
}
