/*
 * Supplies rows for the subscriptions list. Every view type inflates the same
 * li_auth_profile_subscription layout, and each row is wrapped in an
 * AuthProfileSubscriptionsViewHolder for binding.
 */
package com.jalvenor.melchemistry.ui.profile.subscriptions

import android.view.View
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.adapter.SimpleRecyclerAdapter
import com.jalvenor.melchemistry.ui.profile.AuthProfile

class AuthProfileSubscriptionsAdapter : 
    SimpleRecyclerAdapter<AuthProfile.SubscriptionItem, AuthProfileSubscriptionsViewHolder>() {
  
  override fun getItemLayout(viewType: Int): Int {
    return R.layout.li_auth_profile_subscription
  }

  override fun provideViewHolder(
      view: View,
      viewType: Int
  ): AuthProfileSubscriptionsViewHolder {
    return AuthProfileSubscriptionsViewHolder(view)
  }

}
