/*
 * Draws the three-stage progress header for the subscription flow, with icons for contacts,
 * shipping and billing joined by two lines. update maps a step to three flags, and updateImages
 * turns those flags into active or inactive icons and line colours.
 */
package com.jalvenor.melchemistry.ui.retail.subscription

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.jalvenor.melchemistry.R

class RetailSubscriptionHeaderWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Both colours are resolved once at construction and reused on every update.
     */
    private val lineColor: Int
    private val lineColorActive: Int

    init {
        // Attaching the inflated layout to this widget is what lets the findViewById calls below
        // find the icons and lines.
        LayoutInflater.from(context).inflate(R.layout.w_retail_subscription_header, this, true)

        lineColor = ContextCompat.getColor(context, R.color.steps_divider_inactive)
        lineColorActive = ContextCompat.getColor(context, R.color.steps_divider_active)
    }

    /**
     * Each step lights every stage up to and including itself: for Shipping, the contacts and
     * shipping icons and the first line are active, while the second line and the billing icon
     * stay inactive; None shows everything as inactive.
     */
    fun update(step: RetailSubscription.Step) {
        when (step) {
            RetailSubscription.Step.Contacts -> updateImages(
                contacts = true, showLine1 = false, showLine2 = false
            )
            RetailSubscription.Step.Shipping -> updateImages(
                contacts = true, showLine1 = true, showLine2 = false
            )
            RetailSubscription.Step.Billing -> updateImages(
                contacts = true, showLine1 = true, showLine2 = true
            )
            else -> updateImages(
                contacts = false, showLine1 = false, showLine2 = false
            )
        }
    }

    private fun updateImages(contacts: Boolean, showLine1: Boolean, showLine2: Boolean) {
        findViewById<ImageView>(R.id.vContactsImage).apply {
            setImageResource(
                if (contacts) R.drawable.ic_retail_subscriptions_contacts_active
                else R.drawable.ic_retail_subscriptions_contacts
            )
        }
        // A line is active only when both stages it joins are active.
        findViewById<View>(R.id.vLine1)
            .apply { setBackgroundColor(if (contacts && showLine1) lineColorActive else lineColor) }

        findViewById<ImageView>(R.id.vShippingImage).apply {
            setImageResource(
                if (showLine1) R.drawable.ic_retail_subscriptions_shipping_active
                else R.drawable.ic_retail_subscriptions_shipping
            )
        }
        findViewById<View>(R.id.vLine2)
            .apply { setBackgroundColor(if (showLine1 && showLine2) lineColorActive else lineColor) }

        findViewById<ImageView>(R.id.vBillingImage).apply {
            setImageResource(
                if (showLine2) R.drawable.ic_retail_subscriptions_billing_active
                else R.drawable.ic_retail_subscriptions_billing
            )
        }
    }
}
