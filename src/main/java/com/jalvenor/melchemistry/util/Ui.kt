/*
 * Reports the device's size class and screen state from the system display and configuration, and
 * converts physical lengths to pixels. The size class is measured once, on first access, and kept
 * in device, which every size query reads. Orientation is read again from the system configuration
 * on each call. Lengths convert from mm to inches to pixels using the display's horizontal dpi.
 */
package com.jalvenor.melchemistry.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.WindowManager

import com.jalvenor.melchemistry.R

import kotlin.math.sqrt

object Ui {

    enum class Orientation {
        Portrait, Landscape
    }

    enum class Device {
        Phone, Tablet7inch, Tablet10inch
    }

    val device: Device by lazy { detectDevice() }

    /**
     * Pixel counts divided by per-axis dpi give inches: 1080×1920 at 440 dpi is 2.45 × 4.36 in, a
     * diagonal near 5.0, so Phone. Above 9 inches is Tablet10inch, and 6.9 to 9 is Tablet7inch.
     */
    private fun detectDevice(): Device {
        val metrics = Resources.getSystem().displayMetrics
        val widthInches = metrics.widthPixels / metrics.xdpi
        val heightInches = metrics.heightPixels / metrics.ydpi
        val diagonalInches = sqrt(widthInches * widthInches + heightInches * heightInches)
        return when {
            diagonalInches > 9f -> Device.Tablet10inch
            diagonalInches >= 6.9f -> Device.Tablet7inch
            else -> Device.Phone
        }
    }

    fun isPhone(): Boolean {
        return device == Device.Phone
    }

    fun isTablet(): Boolean {
        return device == Device.Tablet7inch || device == Device.Tablet10inch
    }

    // Some callers read these two as properties.
    val isTablet: Boolean
        /**
         * The JvmName renames keep these getters from clashing with the isTablet() and
         * isPortrait() functions on the JVM.
         */
        @JvmName("isTabletDevice") get() = isTablet()

    val isPortrait: Boolean
        @JvmName("isPortraitOrientation") get() = isPortrait()

    fun isTablet10inch(): Boolean {
        return device == Device.Tablet10inch
    }

    fun isTablet7inch(): Boolean {
        return device == Device.Tablet7inch
    }

    fun getOrientation(): Orientation {
        // Any other value, such as undefined, throws, so isPortrait and isLandscape throw too.
        return when (Resources.getSystem().configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> Orientation.Portrait
            Configuration.ORIENTATION_LANDSCAPE -> Orientation.Landscape
            else -> throw IllegalArgumentException()
        }
    }

    fun isPortrait(): Boolean {
        return getOrientation() == Orientation.Portrait
    }

    fun isLandscape(): Boolean {
        return getOrientation() == Orientation.Landscape
    }

    fun isDarkMode(context: Context): Boolean {
        return context.resources.getBoolean(R.bool.isDarkMode)
    }

    fun isLightMode(context: Context): Boolean {
        return !isDarkMode(context)
    }

    fun getDpi(context: Context): Float {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getRealMetrics(metrics)
        return metrics.xdpi
    }

    fun inchesToPixels(context: Context, inches: Float): Float {
        return inches * getDpi(context)
    }

    fun mmToPixels(context: Context, mm: Float): Float {
        // 25.4 mm is one inch, so 25.4 mm at 400 dpi gives 400 pixels.
        return inchesToPixels(context, mm / 25.4f)
    }

}
