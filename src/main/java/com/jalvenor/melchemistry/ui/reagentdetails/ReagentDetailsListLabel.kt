/*
 * A non-clickable list row with a title and a text label, each set from XML attributes or code;
 * either label is hidden while its value is blank, and changing either value re-renders both.
 */
package com.jalvenor.melchemistry.ui.reagentdetails

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.util.kotlin.didSet
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank
import kotlinx.android.synthetic.main.w_reagent_details_list_label.view.*
import kotlin.properties.Delegates

class ReagentDetailsListLabel @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  var title: CharSequence? by Delegates.didSet { updateUi() }

  var text: CharSequence? by Delegates.didSet { updateUi() }

  init {
    // Inflate before the assignments below, since each one triggers updateUi on the inflated
    // labels.
    LayoutInflater.from(context).inflate(R.layout.w_reagent_details_list_label, this, true)

    val array = context.obtainStyledAttributes(attrs, R.styleable.ReagentDetailsListLabel)
    title = array.getString(R.styleable.ReagentDetailsListLabel_title)
    text = array.getString(R.styleable.ReagentDetailsListLabel_text)
    array.recycle()

    updateUi()
  }

  private fun updateUi() {
    vTitleLabel.text = title
    vTitleLabel.isVisible = title.isNotNullOrBlank()

    // Title and text are independent: a row may show only one of them.
    vTextLabel.text = text
    vTextLabel.isVisible = text.isNotNullOrBlank()
  }
}
