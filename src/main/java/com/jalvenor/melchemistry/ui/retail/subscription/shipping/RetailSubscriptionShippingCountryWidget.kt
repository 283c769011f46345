/*
 * Custom view that shows the selected country's name from an inflated layout and exposes an edit
 * button. Clicks on that button go to onEditListener, so the host decides what editing means.
 * Setting country only rewrites the label when the value actually changes.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.shipping

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.retail.Retail
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableFrameLayout

class RetailSubscriptionShippingCountryWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var country: Retail.Country = Retail.Country()
        set(value) {
            // Equal values return early and skip the label lookup. The property initializer
            // bypasses this setter, so an equal default country never writes the label.
            if (country == value)
                return

            field = value

            val view: TextView = findViewById(R.id.vCountryLabel)

            view.text = value.name
        }

    /**
     * When this is null, clicks on the edit button do nothing.
     */
    var onEditListener: (() -> Unit)? = null

    init {
        // attachToRoot is true so the inflated views become children of this FrameLayout, which
        // the findViewById calls here and in the country setter rely on.
        LayoutInflater
            .from(context)
            .inflate(R.layout.w_retail_subscription_country, this, true)

        findViewById<ClickableFrameLayout>(R.id.vEditButton).setBehavior(ClickableBehaviors.childrenAlpha())
        findViewById<ClickableFrameLayout>(R.id.vEditButton).setOnClickListener {
            onEditListener?.invoke()
        }
    }
}
