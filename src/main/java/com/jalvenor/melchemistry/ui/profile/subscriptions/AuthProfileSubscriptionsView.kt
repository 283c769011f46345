/*
 * Hosts a vertical list of profile subscription items. Init inflates the layout into this view and
 * attaches a layout manager and a single adapter to vRecycler. Each update call passes the whole
 * list to that adapter's resetItems.
 */
package com.jalvenor.melchemistry.ui.profile.subscriptions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.profile.AuthProfile
import kotlinx.android.synthetic.main.w_auth_profile_subscriptions.view.*

class AuthProfileSubscriptionsView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
): FrameLayout(
  context,
  attrs,
  defStyleAttr
) {
  
  // One adapter lives as long as the widget; update only swaps its items.
  private val adapter = AuthProfileSubscriptionsAdapter()
  
  init {
    LayoutInflater.from(context).inflate(R.layout.w_auth_profile_subscriptions, this, true)
    
    // The RecyclerView lays out no rows without a layout manager; this one is vertical and not
    // reversed.
    vRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    vRecycler.adapter = adapter
  }

  fun update(subscriptions: List<AuthProfile.SubscriptionItem>) {
    adapter.resetItems(subscriptions)
  }

}
