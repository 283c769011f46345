/*
 * Shows delivery progress as four status icons joined by three divider lines. update maps a status
 * to how many leading steps are active, and updateImages swaps each icon to its active drawable
 * and colors each line active only when the steps on both of its ends are active. The layout is
 * inflated in init, before update can touch the views.
 */
package com.jalvenor.melchemistry.ui.boxdetails

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.delivery.Delivery
import kotlinx.android.synthetic.main.w_box_details_status_step.view.*

class BoxDetailsStatusStepWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Both colors are resolved once at construction; a line keeps lineColor unless both
    // neighbouring steps are active.
    private val lineColor = ContextCompat.getColor(getContext(), R.color.steps_divider_inactive)
    private val lineColorActive = ContextCompat.getColor(getContext(), R.color.steps_divider_active)

    init {
        LayoutInflater.from(context).inflate(R.layout.w_box_details_status_step, this, true)
    }

    fun update(status: Delivery.Status) {
        when (status) {
            Delivery.Status.ComingSoon -> {
                updateImages(true, false, false, false)
            }
            Delivery.Status.Sent -> {
                updateImages(true, true, false, false)
            }
            Delivery.Status.InTransit -> {
                updateImages(true, true, true, false)
            }
            Delivery.Status.Delivered -> {
                updateImages(true, true, true, true)
            }
            else -> {
                updateImages(false, false, false, false)
            }
        }
    }

    private fun updateImages(
        comingSoon: Boolean,
        sent: Boolean,
        inTransit: Boolean,
        delivered: Boolean
    ) {
        vComingSoonImage.setImageResource(
            if (comingSoon) R.drawable.ic_box_status_coming_soon_active
            else R.drawable.ic_box_status_coming_soon
        )
        vLine1.setBackgroundColor(if (comingSoon && sent) lineColorActive else lineColor)
        vSentImage.setImageResource(
            if (sent) R.drawable.ic_box_status_sent_active
            else R.drawable.ic_box_status_sent
        )
        vLine2.setBackgroundColor(if (sent && inTransit) lineColorActive else lineColor)
        vInTransitImage.setImageResource(
            if (inTransit) R.drawable.ic_box_status_in_transit_active
            else R.drawable.ic_box_status_in_transit
        )
        vLine3.setBackgroundColor(if (inTransit && delivered) lineColorActive else lineColor)
        vDeliveredImage.setImageResource(
            if (delivered) R.drawable.ic_box_status_delivered_active
            else R.drawable.ic_box_status_delivered
        )
    }
}
