/*
 * Opens the country picker activity with the current country and hands the chosen Retail.Country
 * back to the presenter. Results with other request codes, or without RESULT_OK, are ignored. An
 * OK result that has no data or no "country" extra throws IllegalArgumentException.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.shipping

import android.app.Activity
import android.content.Intent

import com.jalvenor.melchemistry.data.retail.Retail
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.retail.subscription.countries.RetailSubscriptionCountries
import com.jalvenor.melchemistry.ui.routing.ExternalRouting

class RetailSubscriptionShippingRouter(
	fragment: BaseFragment,
	private val externalRouting: ExternalRouting,
	private val presenter: RetailSubscriptionShipping.RouterPresenter
) : FragmentRouter(fragment), RetailSubscriptionShipping.Router {

	override fun showCountrySelector(selected: Retail.Country) {
		val intent = RetailSubscriptionCountries.newIntent(context, selected)
		startActivityForResult(intent, requestSelectCountry)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// A cancelled pick leaves the presenter and its model untouched.
		if (requestCode != requestSelectCountry || resultCode != Activity.RESULT_OK) return
		if (data == null) throw IllegalArgumentException()
		val country = data.getParcelableExtra<Retail.Country>("country") ?: throw IllegalArgumentException()
		presenter.countrySelected(country)
	}

	companion object {

		/**
		 * Request code that ties onActivityResult to the picker started in showCountrySelector.
		 */
		const val requestSelectCountry = 301
	}
}
