package com.jalvenor.melchemistry.ui.retail.subscription.countries

import android.app.Activity
import android.content.Intent
import com.jalvenor.melchemistry.data.retail.Retail
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter

class RetailSubscriptionCountriesRouter(fragment: BaseFragment)
    : FragmentRouter(fragment), RetailSubscriptionCountries.Router {

    /**
     * Closes the country picker and hands the chosen country back to the caller: the activity gets
     * RESULT_OK with the country under the "country" extra, then finishes.
     */
    override fun finishWithResult(country: Retail.Country) {
        activity.setResult(Activity.RESULT_OK, Intent().apply { putExtra("country", country) })

        activity.finish()
    }

}
