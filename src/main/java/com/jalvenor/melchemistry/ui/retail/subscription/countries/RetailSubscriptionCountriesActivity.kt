/*
 * Hosts the country picker fragment and rebuilds it from the selected country passed in the
 * launching intent.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.countries

import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.retail.Retail
import com.jalvenor.melchemistry.ui.base.activity.SingleFragmentActivity

class RetailSubscriptionCountriesActivity : SingleFragmentActivity() {

    override fun provideLayout(): Int = R.layout.ac_single_frame

    /**
     * Throws IllegalArgumentException when the intent or its KEY_SELECTED extra is missing, so the
     * activity should be launched through newIntent.
     */
    override fun provideFragment(): Fragment =
        RetailSubscriptionCountries.newFragment(
            intent?.getParcelableExtra<Retail.Country>(RetailSubscriptionCountries.KEY_SELECTED)
                ?: throw IllegalArgumentException())
}
