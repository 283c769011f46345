/*
 * Maps each known product and subscription status to display values: localized strings, relative
 * image paths and drawable IDs. Products are matched against four constants from the data layer,
 * so any other product takes each function's fallback. The fallbacks differ. The short title,
 * image path and ages throw IllegalArgumentException, while the title and description become empty
 * strings. getIcon returns null, and getIconOrDefault replaces that null with the chemistry icon.
 */
package com.jalvenor.melchemistry.ui.products

import android.content.res.Resources
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.data.product.Products

object ProductsFormatter {

    fun getShortTitle(resources: Resources, product: Product) = when {
        // Matching uses ==, so it follows Product's equals rather than reference identity.
        product == Products.chemistry -> resources.getString(R.string.product_title_short_chemistry)
        product == Products.physics -> resources.getString(R.string.product_title_short_physics)
        product == Products.chemistryLite -> resources.getString(R.string.product_title_short_chemistry_lite)
        product == Products.kids -> resources.getString(R.string.product_title_short_kids)
        else -> throw IllegalArgumentException()
    }

    /**
     * Returns fixed relative path strings rather than localized resources, so the value is the
     * same in every locale.
     */
    fun getImageUrl(resources: Resources, product: Product) = when {
        product == Products.chemistry -> "app/products/chemistry"
        product == Products.physics -> "app/products/physics"
        product == Products.chemistryLite -> "app/products/chemistryLite"
        product == Products.kids -> "app/products/kids"
        else -> throw IllegalArgumentException()
    }

    /**
     * Ages come from string resources, so they follow the device locale.
     */
    fun getAges(resources: Resources, product: Product) = when {
        product == Products.chemistry -> resources.getString(R.string.product_ages_chemistry)
        product == Products.physics -> resources.getString(R.string.product_ages_physics)
        product == Products.chemistryLite -> resources.getString(R.string.product_ages_chemistry_lite)
        product == Products.kids -> resources.getString(R.string.product_ages_kids)
        else -> throw IllegalArgumentException()
    }

    fun getTitle(resources: Resources, product: Product) = when {
        product == Products.chemistry -> resources.getString(R.string.product_title_chemistry)
        product == Products.physics -> resources.getString(R.string.product_title_physics)
        product == Products.chemistryLite -> resources.getString(R.string.product_title_chemistry_lite)
        product == Products.kids -> resources.getString(R.string.product_title_kids)
        else -> ""
    }

    fun getDescription(resources: Resources, product: Product) = when {
        product == Products.chemistry -> resources.getString(R.string.product_description_chemistry)
        product == Products.physics -> resources.getString(R.string.product_description_physics)
        product == Products.chemistryLite -> resources.getString(R.string.product_description_chemistry_lite)
        product == Products.kids -> resources.getString(R.string.product_description_kids)
        else -> ""
    }

    /**
     * The when is exhaustive over the enum, so adding a status without a branch here fails
     * compilation.
     */
    fun getStatusText(resources: Resources, status: Profile.SubscriptionStatus) = when (status) {
        // Undefined maps to an empty string rather than a resource.
        Profile.SubscriptionStatus.Undefined -> ""
        Profile.SubscriptionStatus.Active -> resources.getString(R.string.subscription_status_active)
        Profile.SubscriptionStatus.Pause -> resources.getString(R.string.subscription_status_pause)
        Profile.SubscriptionStatus.Cancelled -> resources.getString(R.string.subscription_status_cancelled)
        Profile.SubscriptionStatus.Pending -> resources.getString(R.string.subscription_status_pending)
    }

    /**
     * Returns a nullable drawable ID. Undefined gives null, so callers must check for null before
     * using the result as an image resource.
     */
    fun getStatusIcon(resources: Resources, status: Profile.SubscriptionStatus) = when (status) {
        Profile.SubscriptionStatus.Undefined -> null
        Profile.SubscriptionStatus.Active -> R.drawable.ic_product_subscription_active
        Profile.SubscriptionStatus.Pause -> R.drawable.ic_product_subscription_paused
        Profile.SubscriptionStatus.Cancelled -> R.drawable.ic_product_subscription_cancelled
        Profile.SubscriptionStatus.Pending -> R.drawable.ic_product_subscription_pending
    }

    fun getIcon(resources: Resources, product: Product) = when {
        product == Products.chemistry -> R.drawable.ic_product_chemistry
        product == Products.chemistryLite -> R.drawable.ic_product_chemistry_lite
        product == Products.physics -> R.drawable.ic_product_physics
        product == Products.kids -> R.drawable.ic_product_kids
        else -> null
    }

    /**
     * For example, a product outside the four constants gets the chemistry drawable instead of
     * null.
     */
    fun getIconOrDefault(resources: Resources, product: Product) =
        ProductsFormatter.getIcon(resources, product) ?: R.drawable.ic_product_chemistry

}
