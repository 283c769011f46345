/*
 * Turns a settings row into one checkable view that holds a title, a description, an optional
 * icon, a switch and a delimiter, and keeps its own checked flag in step with the inner switch. A
 * tap on the row toggles the state, and a change on the switch itself is sent back through
 * setChecked. setChecked updates the switch, refreshes the drawable state so that state_checked is
 * merged in, and notifies the listener. The row's texts, its icon and whether the delimiter shows
 * come from XML attributes, read once when the view is built.
 */
package com.jalvenor.melchemistry.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableLinearLayout
import com.jalvenor.melchemistry.util.ImageViews

class SwitchWidget @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Checkable {

    var vItemRoot: ClickableLinearLayout
    var vTextLabel: TextView
    var vDescriptionLabel: TextView
    var vIcon: ImageView
    var vSwitch: SwitchCompat
    var vDelimiter: View

    // Java-style form of the listener setter, which callers also use.
    fun setListener(value: ((Boolean) -> Unit)?) {
        this.listener = value
    }

    /**
     * The generated setter is renamed to changeListener because it would otherwise have the same
     * JVM signature as the setListener function above.
     */
    @set:JvmName("changeListener")
    var listener: ((Boolean) -> Unit)? = null

    /**
     * This flag is the source of truth for the checked state, and vSwitch only mirrors it.
     */
    private var checked = false

    /** Indicates whether this view is currently checked. */
    override fun isChecked(): Boolean {
        return checked
    }

    /**
     * Changes the checked state of this widget.
     */
    override fun setChecked(checked: Boolean) {
        // The guard ends the round trip: setting vSwitch.isChecked can fire the switch listener,
        // which calls back here with the value already stored and returns at once. So the listener
        // runs once for each real change.
        if (this.checked != checked) {
            // The flag is stored before the switch is updated, so the callback that re-enters from
            // the switch sees an equal value.
            this.checked = checked
            vSwitch.isChecked = checked
            // This call makes onCreateDrawableState run again, so background selectors pick up the
            // new checked state.
            refreshDrawableState()
            listener?.invoke(checked)
        }
    }

    override fun toggle() {
        isChecked = !isChecked
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        vSwitch.isEnabled = enabled
    }

    /**
     * Inflates the corresponding drawable state and then adds the one
     * representing the checked state.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved so that mergeDrawableStates has room to append state_checked.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            View.mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        }
        return drawableState
    }

    /**
     * Trigger custom drawing.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        invalidate()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.w_switch, this, true)

        vItemRoot = findViewById(R.id.vItemRoot)
        vTextLabel = findViewById(R.id.vTextLabel)
        vDescriptionLabel = findViewById(R.id.vDescriptionLabel)
        vIcon = findViewById(R.id.vIcon)
        vSwitch = findViewById(R.id.vSwitch)
        vDelimiter = findViewById(R.id.vDelimiter)

        vItemRoot.setBehavior(
                ClickableBehaviors.childrenAlpha(vTextLabel, vDescriptionLabel, vIcon)
        )

        vItemRoot.setOnClickListener {
            // A disabled row ignores taps. Otherwise toggle goes through setChecked, so the switch
            // and the listener both update.
            if (isEnabled) toggle()
        }

        // Direct taps on the switch are sent back into setChecked, which only acts when the value
        // actually changes.
        vSwitch.setOnCheckedChangeListener { _, isChecked ->
            this.isChecked = isChecked
        }

        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.SwitchWidget)
        vTextLabel.text = styledAttributes.getString(R.styleable.SwitchWidget_title)
        vDescriptionLabel.text = styledAttributes.getString(R.styleable.SwitchWidget_description)

        val drawable = styledAttributes.getDrawable(R.styleable.SwitchWidget_icon)
        ImageViews.setImageAndTint(
                image = vIcon,
                drawable = drawable,
                tintColor = R.color.accent
        )
        // With no icon attribute, the icon view is set to GONE and takes no space in the row.
        vIcon.isVisible = drawable != null

        // The delimiter is shown by default. When it is hidden it becomes INVISIBLE, so it keeps
        // its space in the layout.
        vDelimiter.isInvisible = !styledAttributes.getBoolean(R.styleable.SwitchWidget_showDelimiter, true)
        // The TypedArray is recycled only after every attribute has been read, since it must not
        // be used after recycle.
        styledAttributes.recycle()
    }

    companion object {
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }
}
