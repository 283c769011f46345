/*
 * Measures the soft keyboard height of an activity on every global layout pass of its content view
 * and reports changes through keyboardHeightChanged. attach() must run before detach() or any
 * layout callback, since it fills the lateinit window and view fields that both read. With
 * adjust-resize soft input the height is always reported as 0.
 */
package com.jalvenor.melchemistry.ui.common.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import com.jalvenor.melchemistry.util.Dp

class KeyboardController(
    val activity: Activity
) {
    lateinit var window: Window
    lateinit var decorView: View
    lateinit var contentView: View

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { processKeyboardHeight() }
    private val rect = Rect()
    /**
     * Gaps up to this size are treated as no keyboard, and larger gaps are reported reduced by
     * this amount.
     */
    private val minKeyboardHeight = Dp.toPx(50)

    @get:JvmName("keyboardHeightValue")
    var keyboardHeight = -1
        private set

    // Java-style form of the keyboardHeight getter, which callers also use.
    fun getKeyboardHeight(): Int = keyboardHeight

    var keyboardHeightChanged: ((Int) -> Unit)? = null

    fun attach() {
        // Init fields
        window = activity.window
        decorView = window.decorView
        contentView = decorView.findViewById(android.R.id.content)

        // Add global layout listener
        contentView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun detach() {
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    private fun needDetectKeyboardHeightChanges(): Boolean {
        val softInputMode = window.attributes.softInputMode and WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST
        return softInputMode != WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    private fun processKeyboardHeight() {
        // Comparing soft input mode ----------------------------------------------------------------
        if (needDetectKeyboardHeightChanges()) {
            // Do nothing
        } else {
            updateKeyboardHeight(0)
            return
        }

        // Calculate keyboard height ----------------------------------------------------------------
        decorView.getWindowVisibleDisplayFrame(rect)
        val bottom = rect.bottom
        // Example: content height 2000 and visible frame bottom 1200 give 800, which is reported
        // as 800 minus minKeyboardHeight.
        val newKeyboardHeight = contentView.height - bottom
        if (newKeyboardHeight > minKeyboardHeight) {
            updateKeyboardHeight(newKeyboardHeight - minKeyboardHeight)
        } else {
            updateKeyboardHeight(0)
        }
    }

    private fun updateKeyboardHeight(newHeight: Int) {
        // Skips repeated values so the callback only sees real changes.
        if (keyboardHeight != newHeight) {
            keyboardHeight = newHeight
            keyboardHeightChanged?.invoke(newHeight)
        }
    }
}
