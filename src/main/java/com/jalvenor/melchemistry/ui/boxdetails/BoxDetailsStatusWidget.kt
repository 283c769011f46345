/*
 * Renders a delivery status card: the title and description come from BoxStatusFormatter, and a
 * single button is hidden or relabeled according to the HeaderButton passed in. A click reports
 * that same HeaderButton value to onButtonClickListener.
 */
package com.jalvenor.melchemistry.ui.boxdetails

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.delivery.Delivery
import kotlinx.android.synthetic.main.w_box_details_status.view.*

class BoxDetailsStatusWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.w_box_details_status, this, true)
    }

    fun update(status: Delivery.Status, parcel: Profile.Parcel, button: BoxDetails.HeaderButton) {
        vTitleLabel.text = BoxStatusFormatter.formatTitle(context, status, parcel)
        vDescriptionLabel.text = BoxStatusFormatter.formatDescription(context, status, parcel)

        // One view serves both Confirm and Support; only its label changes, so callers tell the
        // actions apart by the value passed to the listener.
        when (button) {
            BoxDetails.HeaderButton.None -> {
                vConfirmReceiptButton.visibility = View.GONE
            }
            BoxDetails.HeaderButton.Confirm -> {
                vConfirmReceiptButton.visibility = View.VISIBLE
                vConfirmReceiptButton.text = context.getString(R.string.box_details_confirm_receipt_button)
            }
            BoxDetails.HeaderButton.Support -> {
                vConfirmReceiptButton.visibility = View.VISIBLE
                vConfirmReceiptButton.text = context.getString(R.string.box_details_support_button)
            }
        }
        // Replaced on every update, so each click reports the button from the most recent update
        // rather than an earlier one.
        vConfirmReceiptButton.setOnClickListener {
            onButtonClickListener?.invoke(button)
        }
    }

    var onButtonClickListener: ((BoxDetails.HeaderButton) -> Unit)? = null
}
