/*
 * A clickable list row that inflates a title label and a chevron, takes its title from XML
 * attributes or from code, and hides the label when the title is blank.
 */
package com.jalvenor.melchemistry.ui.reagentdetails

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.isVisible
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableFrameLayout
import com.jalvenor.melchemistry.util.kotlin.didSet
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank
import kotlinx.android.synthetic.main.w_reagent_details_list_button.view.*
import kotlin.properties.Delegates

class ReagentDetailsListButton @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ClickableFrameLayout(context, attrs, defStyleAttr) {

  var title: CharSequence? by Delegates.didSet { updateUi() }

  init {
    // Inflation must come first: assigning title below triggers updateUi, which touches
    // vTitleLabel.
    LayoutInflater.from(context).inflate(R.layout.w_reagent_details_list_button, this, true)

    val array = context.obtainStyledAttributes(attrs, R.styleable.ReagentDetailsListButton)
    title = array.getString(R.styleable.ReagentDetailsListButton_title)
    array.recycle()

    // The click behavior is built from only the title label and chevron views.
    behavior = ClickableBehaviors.childrenAlpha(
      vTitleLabel,
      vChevronView,
    )

    updateUi()
  }

  private fun updateUi() {
    vTitleLabel.text = title
    // A null, empty or whitespace-only title hides the label instead of leaving a blank row.
    vTitleLabel.isVisible = title.isNotNullOrBlank()
  }
}
