/*
 * Hosts the products fragment and forwards the close-button flag from the launching intent,
 * reading a missing extra as false.
 */
package com.jalvenor.melchemistry.ui.products

import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.ui.base.activity.SingleFragmentActivity

class ProductsActivity : SingleFragmentActivity() {

    override fun provideFragment(): Fragment {
        val showCloseButton = intent.getBooleanExtra(Products.KEY_SHOW_CLOSE_BUTTON, false)
        return Products.newFragment(showCloseButton)
    }

}
