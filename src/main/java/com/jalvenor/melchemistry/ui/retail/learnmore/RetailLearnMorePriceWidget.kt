/*
 * A compound view showing a title, a description and a price, each backed by a property that
 * writes its TextView only when the value changes. Its initializer inflates the layout into itself
 * and then sets the three properties from XML attributes.
 */
package com.jalvenor.melchemistry.ui.retail.learnmore

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.jalvenor.melchemistry.R

class RetailLearnMorePriceWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The "" initializer runs before init. A missing attribute also becomes "", so the setter
     * skips it and the inflated text stays as it was.
     */
    var title: String = ""
        set(value) {
            if (field != value) {
                field = value
                findViewById<TextView>(R.id.vTitleLabel).text = value
            }
        }

    var description: String = ""
        set(value) {
            if (field != value) {
                field = value
                findViewById<TextView>(R.id.vDescriptionLabel).text = value
            }
        }

    var price: String = ""
        set(value) {
            if (field != value) {
                field = value
                findViewById<TextView>(R.id.vPriceLabel).text = value
            }
        }

    init {
        // Inflation has to come first because the setters find their TextViews with findViewById.
        LayoutInflater.from(context).inflate(R.layout.w_retail_learn_more_price, this, true)

        with(context.obtainStyledAttributes(attrs, R.styleable.RetailLearnMorePriceWidget)) {
            title = getString(R.styleable.RetailLearnMorePriceWidget_title) ?: ""
            description = getString(R.styleable.RetailLearnMorePriceWidget_description) ?: ""
            price = getString(R.styleable.RetailLearnMorePriceWidget_price) ?: ""

            recycle()
        }
    }
}
