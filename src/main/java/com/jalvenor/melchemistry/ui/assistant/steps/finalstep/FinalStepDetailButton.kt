/*
 * Custom row view that shows one final-step item's icon and title, and reports taps with that item
 * through onClick.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.finalstep

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.util.Dp

import kotlinx.android.synthetic.main.w_final_step_button.view.*

class FinalStepDetailButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Set only by update, so a tap before the first update reads it uninitialized and throws.
    private lateinit var item: FinalStep.Item

    var onClick: ((FinalStep.Item) -> Unit)? = null

    init {
        inflate(context, R.layout.w_final_step_button, this)

        vContainer.setBehavior(ClickableBehaviors.childrenAlpha())
        vContainer.setOnClickListener { onClick?.invoke(item) }

        // Fixes the row height and makes the icon square by copying its width into its height.
        vContainer.layoutParams = vContainer.layoutParams.apply { height = Dp.toPx(60) }
        vImage.layoutParams = vImage.layoutParams.apply {
            width = Dp.toPx(24)
            height = width
        }
    }

    fun update(item: FinalStep.Item) {
        this.item = item
        vImage.setImageResource(item.iconResourceId)
        vTextLabel.text = item.title
    }
}
