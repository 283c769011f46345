// Stand-in for the maker's code reader library (com.jalvenor.codereader): NO DETECTOR; a frame yields only the codes handed to ImageProcessorFactory.enqueueDetectedCode, otherwise none.
package com.jalvenor.codereader

/**
 * The real library finds codes in the pixels with native code that is not to be had. This processor takes the
 * frames and answers each with the codes queued through [ImageProcessorFactory.enqueueDetectedCode] (by a test or
 * a debug path) since the last frame, in queue order, and with an empty list when none are queued.
 */
class ImageProcessor internal constructor(private val options: Options) {

    private var logger: Logger? = null

    fun SetLogger(logger: Logger) {
        this.logger = logger
    }

    /** flag is passed through by the caller (always false there); the stand-in has no use for it. */
    fun ProcessFrame(frame: ByteArray, flag: Boolean): List<DetectedCode> {
        val codes = ImageProcessorFactory.takeQueued()
        if (codes.isNotEmpty()) {
            logger?.d(TAG, "${codes.size} code(s) in a ${options.size.width}x${options.size.height} ${options.dataFormat} frame of ${frame.size} bytes")
        }
        return codes
    }

    fun Release() {
        logger = null
    }

    private companion object {
        const val TAG = "ImageProcessor"
    }
}
