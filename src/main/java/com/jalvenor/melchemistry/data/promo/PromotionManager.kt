/*
 * Promotion is needed only while the user is neither retail-subscribed nor logged in, and this is
 * evaluated on each read.
 */
package com.jalvenor.melchemistry.data.promo

import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.retail.RetailManager

class PromotionManager(
    val retail: RetailManager,
    val auth: AuthManager
) {
    val needPromotion: Boolean
        get() = !retail.isSubscribed && !auth.isLoggedIn()
}
