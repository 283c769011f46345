/*
 * Binds one subscription row, taking the title from the product and the status label and icon from
 * the subscription status through ProductsFormatter. The label hides when the formatter returns
 * null or blank text. A Pending status draws the label in grey_3 instead of black. The icon
 * container hides when no icon resource comes back.
 */
package com.jalvenor.melchemistry.ui.profile.subscriptions

import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerViewHolder
import com.jalvenor.melchemistry.ui.products.ProductsFormatter
import com.jalvenor.melchemistry.ui.profile.AuthProfile
import kotlinx.android.synthetic.main.li_auth_profile_subscription.view.*

class AuthProfileSubscriptionsViewHolder(
    itemView: View
) : RecyclerViewHolder<AuthProfile.SubscriptionItem>(itemView) {

  override fun bind(data: AuthProfile.SubscriptionItem) {
    itemView.vTitleLabel.text = ProductsFormatter.getTitle(itemView.resources, data.product);

    val statusText: String? = ProductsFormatter.getStatusText(itemView.resources, data.subscription.status)

    itemView.vStatusLabel.text = statusText
    itemView.vStatusLabel.visibility = if (statusText.isNullOrBlank()) View.GONE else View.VISIBLE

    // The colour is set in both branches so a recycled row never keeps the previous item's colour.
    if (data.subscription.status == Profile.SubscriptionStatus.Pending) {
      itemView.vStatusLabel.setTextColor(ResourcesCompat.getColor(itemView.resources, R.color.grey_3, null))
    } else {
      itemView.vStatusLabel.setTextColor(ResourcesCompat.getColor(itemView.resources, R.color.black, null))
    }

    val statusIcon: Int? = ProductsFormatter.getStatusIcon(itemView.resources, data.subscription.status)

    // Null means this status has no icon. Visibility is set in both branches so reused rows are
    // reset.
    if (statusIcon == null) {
      itemView.vStatusContainer.visibility = View.GONE
    } else {
      itemView.vStatusContainer.visibility = View.VISIBLE
      itemView.vStatusImage.setImageResource(statusIcon)
    }
  }

}
