/*
 * Turns a MediaPlayer's playback into one loudness value from 0 to 1, read from rms after each
 * update call. AudioFx measures the player's audio session with a Visualizer in peak/RMS mode.
 * Fake derives smooth noise from the playback position instead. Callers start before updating and
 * stop to pause, and release frees AudioFx's Visualizer.
 */
package com.jalvenor.melchemistry.ui.assistant.audio

import android.media.MediaPlayer
import android.media.audiofx.Visualizer

import com.jalvenor.melchemistry.util.PerlinNoise

abstract class StepAudioRmsUpdater(val player: MediaPlayer) {
    var rms = 0f
        protected set

    abstract fun update()

    open fun start() {}
    open fun stop() {}
    open fun release() {}

    class AudioFx(player: MediaPlayer) : StepAudioRmsUpdater(player) {

        private val visualizer = Visualizer(player.audioSessionId).apply {
            measurementMode = Visualizer.MEASUREMENT_MODE_PEAK_RMS
            scalingMode = Visualizer.SCALING_MODE_NORMALIZED
            captureSize = Visualizer.getCaptureSizeRange().first()
        }

        private val measurement = Visualizer.MeasurementPeakRms()

        override fun start() {
            visualizer.enabled = true
        }

        override fun stop() {
            visualizer.enabled = false
        }

        override fun update() {
            // While disabled, which is before start or after stop, rms reads 0 rather than a stale
            // value.
            if (visualizer.enabled) {
                visualizer.getMeasurementPeakRms(measurement)
                // mRms is in millibels, so -3600 maps to 0, -2400 to 0.5 and -1200 to 1; anything
                // louder is clamped to 1.
                rms = ((measurement.mRms + 3600f) / 2400f).coerceIn(0f, 1f)
            } else {
                rms = 0f
            }
        }

        override fun release() {
            visualizer.release()
        }
    }

    class Fake(player: MediaPlayer) : StepAudioRmsUpdater(player) {
        private var y = 0.0
        private var z = 0.0

        /**
         * Random y and z pick a different noise path on each start; before the first start both
         * are 0.
         */
        override fun start() {
            y = Math.random()
            z = Math.random()
        }

        override fun update() {
            if (player.isPlaying) {
                // Playback time in seconds, tripled: 2000 ms gives t = 6.0.
                val t = player.currentPosition.toDouble() / 1000.0 * 3.0
                // Shifts and halves the noise, so -1 becomes 0 and 1 becomes 1.
                rms = ((PerlinNoise.noise(t, y, z) + 1.0) * 0.5).toFloat()
            } else {
                rms = 0f
            }
        }
    }
}
