/*
 * Treats a list of edit widgets as one form. The constructor hooks each widget's IME action, focus
 * gain and change events, then builds the active list. update() keeps the visible, enabled widgets
 * in their order, giving the last a Done button and the rest Next. IME presses move focus along
 * that list or call onDoneListener, and focus gain scrolls the widget into view. Change events
 * reach onAnyChangedListener, but nested transactions fold them into one call at the outermost
 * end. disable() saves each widget's enabled flag and the focused widget, and enable() puts them
 * back.
 */
package com.jalvenor.melchemistry.ui.widget.edit

import android.os.Looper
import android.view.View
import androidx.core.widget.NestedScrollView

class EditTextWidgetsController(
    val scroll: NestedScrollView?,
    val widgets: List<EditTextWidget>
) {

    data class WidgetState(val enabled: Boolean)
    data class WidgetsState(
        val focusedWidget: EditTextWidget?,
        val widgetStates: Map<EditTextWidget, WidgetState>
    )

    /**
     * Taken once at construction; onFocus only scrolls when both the scroll view and this first
     * child exist.
     */
    val scrollContent: View? = scroll?.getChildAt(0)
    private var activeWidgets = listOf<EditTextWidget>()

    /**
     * Depth of nested beginTransaction calls; changes are held back while it is above zero.
     */
    private var transactionLevel = 0
    private var notifyChangedWhenTransactionEnd = false
    private var widgetsStateOnDisable: WidgetsState? = null

    var isEnabled: Boolean = false
        private set
    var isDoneEnabled: Boolean = true

    var onAnyChangedListener: (() -> Unit)? = null
    var onDoneListener: (() -> Unit)? = null

    init {
        widgets.forEach { widget ->
            widget.onImeListener = { onIme(widget) }
            widget.addOnEditFocusChangeListener { hasFocus ->
                if (hasFocus) onFocus(widget)
            }
            widget.addOnChangeListener { widgetChanged() }
        }
        update()
        isEnabled = true
    }

    private fun widgetChanged() {
        if (inTransaction) {
            notifyChangedWhenTransactionEnd = true
        } else {
            onAnyChangedListener?.invoke()
        }
    }

    fun beginTransaction() {
        transactionLevel++
    }
    fun endTransaction() {
        // Only the call that brings the depth back to 0 flushes: begin, begin, change, end leaves
        // depth 1 and nothing fires, and the second end fires once and clears the flag.
        transactionLevel--
        if (inTransaction.not() && notifyChangedWhenTransactionEnd) {
            onAnyChangedListener?.invoke()
            notifyChangedWhenTransactionEnd = false
        }

    }

    private val inTransaction: Boolean
        get() = transactionLevel > 0

    /**
     * activeWidgets changes only here, so call this again after a widget's visibility or enabled
     * state changes.
     */
    fun update() {
        activeWidgets = widgets.filter{ widget ->  widget.visibility == View.VISIBLE && widget.isEnabled}
        activeWidgets.forEachIndexed { index, widget ->
            widget.imeButton = if(index == activeWidgets.size - 1) {
                EditTextWidget.ImeButton.Done
            } else {
                EditTextWidget.ImeButton.Next
            }
        }
    }

    internal fun onIme(widget: EditTextWidget) {
        // A widget that is not in the last computed active list gives -1 and the press is ignored.
        val idx = activeWidgets.indexOf(widget)
        if(idx == activeWidgets.size - 1) {
            if(isDoneEnabled) {
                onDoneListener?.invoke()
            }
        } else if(idx >= 0){
            activeWidgets[idx + 1].requestEditFocus()
        }
    }

    internal fun onFocus(widget: EditTextWidget) {
        scroll?.let { scroll ->
            scrollContent?.let { _ ->

                // Scroll the focused widget to the top once the UI is idle
                widget.postDelayed({
                    // Returning false removes the idle handler after it runs once.
                    Looper.myQueue().addIdleHandler {
                        val widgetLocation = intArrayOf(0, 0)
                        widget.getLocationOnScreen(widgetLocation)
                        val scrollLocation = intArrayOf(0, 0)
                        scroll.getLocationOnScreen(scrollLocation)

                        // The widget's offset within the scrolled content: 300px below the scroll
                        // view's top with scrollY 200 gives 500.
                        val y =
                            widgetLocation[1] - scrollLocation[1] + scroll.scrollY
                        scroll.smoothScrollTo(0, y)

                        false
                    }
                }, 250
                )
            }
        }
    }

    fun disable() {
        // Guards repeated calls so a second disable cannot overwrite the saved states with
        // all-disabled ones.
        if(isEnabled.not()) return
        isEnabled = false

        val focused = widgets.firstOrNull { widget ->  widget.hasEditFocus }
        val widgetStates = widgets.associateWith { widget ->
            WidgetState(enabled = widget.isEnabled)
        }

        widgetsStateOnDisable = WidgetsState(
            focusedWidget = focused,
            widgetStates
        )

        widgets.forEach { widget ->  widget.isEnabled = false}
    }

    fun enable(restoreFocus : Boolean = true) {
        if(isEnabled) return
        isEnabled = true

        // Widgets that were already disabled before disable() stay disabled, and activeWidgets is
        // left unchanged.
        widgetsStateOnDisable?.widgetStates?.forEach { (widget, state) ->
            widget.isEnabled = state.enabled
        }

        if(restoreFocus) {
            widgetsStateOnDisable?.focusedWidget?.requestEditFocus()
        }
        widgetsStateOnDisable = null

    }

    // Focus the first empty widget, or the first active one if none is empty
    fun requestFocus() {
        (activeWidgets.firstOrNull{widget -> widget.text.isEmpty()}
            ?: activeWidgets.firstOrNull())?.requestEditFocus()
    }

    fun clearFocus() {
        activeWidgets.forEach { field ->
            field.clearEditFocus()
            field.changeImeVisibility(false, async = false)
        }
    }

}
