// Stand-in for the maker's code reader library (com.jalvenor.codereader): makes processors and holds the queue of codes they report (there is no detector).
package com.jalvenor.codereader

import java.util.concurrent.ConcurrentLinkedQueue

object ImageProcessorFactory {

    private val queued = ConcurrentLinkedQueue<DetectedCode>()

    @JvmStatic
    fun Create(options: Options) = ImageProcessor(options)

    /** Hands in a code, as if seen by the camera: the next frame any processor handles reports it once. */
    @JvmStatic
    fun enqueueDetectedCode(value: Int) {
        queued.add(DetectedCode(value))
    }

    internal fun takeQueued(): List<DetectedCode> {
        val codes = ArrayList<DetectedCode>()
        while (true) {
            codes.add(queued.poll() ?: return codes)
        }
    }
}
