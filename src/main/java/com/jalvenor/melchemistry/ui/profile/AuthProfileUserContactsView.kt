/*
 * Shows the signed-in user's name, phone, email and subscriptions, with a logout button. The
 * layout is inflated and the button is wired once in init. After that, update() can be called
 * again with fresh data to refill the labels and the subscription list.
 */
package com.jalvenor.melchemistry.ui.profile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.product.ProductAndSubscription
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.util.ImageViews
import com.jalvenor.melchemistry.util.PhoneNumbers
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank

import kotlinx.android.synthetic.main.w_auth_profile_user_contacts.view.*

class AuthProfileUserContactsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    // Nullable: logout clicks made before a listener is assigned are silently ignored.
    var listener : Listener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.w_auth_profile_user_contacts, this, true)

        // Log out.
        vLogoutButton.setBehavior(ClickableBehaviors.childrenAlpha())
        ImageViews.setImageIdAndTint(vLogoutImage, R.drawable.ic_sign_out, R.color.accent)
        vLogoutButton.setOnClickListener { listener?.onLogoutClicked() }
    }

    fun update(profile: Profile, products: List<ProductAndSubscription>) {
        vNameLabel.text = profile.contacts.name
        // A null or blank name sets the label to GONE, so the row takes no space instead of
        // leaving a gap.
        vNameLabel.visibility = if (profile.contacts.name.isNotNullOrBlank()) View.VISIBLE else View.GONE

        // The number is formatted using the profile's country ISO code. Visibility is still
        // decided on the raw phone value.
        vPhoneLabel.text = PhoneNumbers.format(profile.contacts.phone, profile.country.isoCode)
        vPhoneLabel.visibility = if (profile.contacts.phone.isNotNullOrBlank()) View.VISIBLE else View.GONE

        vEmailLabel.text = profile.contacts.email
        vEmailLabel.visibility = if (profile.contacts.email.isNotNullOrBlank()) View.VISIBLE else View.GONE

        // Each product/subscription pair is destructured and wrapped as a SubscriptionItem before
        // being handed to the subscriptions widget.
        vSubscriptions.update(products.map { (product, subscription) -> AuthProfile.SubscriptionItem(product, subscription) })
    }

    interface Listener {
        fun onLogoutClicked()
    }
}
