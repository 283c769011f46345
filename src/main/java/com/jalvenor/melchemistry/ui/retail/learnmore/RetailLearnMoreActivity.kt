/*
 * Hosts the learn-more fragment in a landing activity and copies the optional product from the
 * launching intent into the fragment's arguments.
 */
package com.jalvenor.melchemistry.ui.retail.learnmore

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.ui.base.landing.LandingActivity

class RetailLearnMoreActivity : LandingActivity() {

    override fun provideFragment(): Fragment {
        // A missing intent or a missing extra both give null here, which leaves the arguments
        // bundle empty.
        val product = intent?.getParcelableExtra<Product>(RetailLearnMore.KEY_PRODUCT)
        return RetailLearnMoreFragment().apply {
            arguments = Bundle().apply {
                if (product != null) {
                    putParcelable(RetailLearnMore.KEY_PRODUCT, product)
                }
            }
        }
    }

}
