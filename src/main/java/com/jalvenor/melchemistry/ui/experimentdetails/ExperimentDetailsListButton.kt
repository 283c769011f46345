/*
 * Provides a list row with a label, a tinted icon and an optional divider line. It inflates its
 * layout into itself and takes the three values from XML attributes. It redraws all parts whenever
 * one of them actually changes. Taps on the inner container go to the clicked callback.
 */
package com.jalvenor.melchemistry.ui.experimentdetails

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.util.Tints

import kotlinx.android.synthetic.main.w_details_list_button.view.*

open class ExperimentDetailsListButton(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    // The setter redraws only on a real change: assigning "Photo" twice calls updateUi once.
    var text: String? = null

        set(value) {

            if (field != value) {

                field = value

                updateUi()
            }
        }

    var icon: Drawable? = null

        set(value) {

            if (field != value) {

                field = value

                updateUi()
            }
        }

    // Its initial false also serves as the default when the XML attribute is missing.
    var showDelimiter = false

        set(value) {

            if (field != value) {

                field = value

                updateUi()
            }
        }

    // Read at tap time, so it may be set after construction; while null, taps do nothing.
    var clicked: (() -> Unit)? = null

    init {

        // Must come before the attribute reads below, because each setter calls updateUi, which
        // touches the inflated child views.
        LayoutInflater.from(context).inflate(R.layout.w_details_list_button, this, true)

        val array = context.obtainStyledAttributes(attrs, R.styleable.ExperimentDetailsListButton)

        text = array.getString(R.styleable.ExperimentDetailsListButton_text)

        icon = array.getDrawable(R.styleable.ExperimentDetailsListButton_icon)

        showDelimiter = array.getBoolean(R.styleable.ExperimentDetailsListButton_showDelimiter, showDelimiter)

        // The typed array has to be recycled once every attribute has been read.
        array.recycle()

        vContainer.behavior = ClickableBehaviors.childrenAlpha()

        vContainer.setOnClickListener { clicked?.invoke() }

        // Needed because setters skip equal values: with no attributes set, text and icon stay
        // null, no setter redraws, and the views would otherwise never be synced.
        updateUi()
    }

    private fun updateUi() {

        vText.text = text

        vIcon.setImageDrawable(icon)

        Tints.applyIfNotEmpty(vIcon, R.color.experiment_details_icon_tint)

        vDelimiter.visibility = if (showDelimiter) View.VISIBLE else View.GONE
    }
}
