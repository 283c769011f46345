/*
 * Keeps the shipping-address step of the subscription flow in sync between the view, the shared
 * output and the Next button. On first attach it loads the address from output.model.shipping.
 * Each later edit, whether typed in the view or picked in the country selector, replaces the local
 * model, is pushed to output.shippingChanged and is redrawn through updateUi. Per-field errors
 * live in errorModel, and a field's error is dropped as soon as that field changes.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.shipping

import android.content.res.Resources

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.retail.Retail
import com.jalvenor.melchemistry.data.retail.RetailManager
import com.jalvenor.melchemistry.ui.retail.RetailAnalytics

import moxy.InjectViewState

@InjectViewState
class RetailSubscriptionShippingPresenter(
	resources: Resources,
	analytics: AnalyticManager,
	private val retail: RetailManager,
	private val auth: AuthManager
) : RetailSubscriptionShipping.Presenter(resources, analytics) {

	/**
	 * Null means there are no errors to show; nextClicked sets it and clearErrors narrows it field
	 * by field.
	 */
	private var errorModel: RetailSubscriptionShipping.ErrorModel? = null

	private var model = RetailSubscriptionShipping.Model()

	override fun onFirstViewAttach() {
		super.onFirstViewAttach()
		// Starts from the shipping data already held by output, so coming back to this step shows
		// what was entered before.
		model = output.model.shipping
		view.showData(model)
		view.hideProgress()
		updateUi()
	}

	override fun dataChanged(model: RetailSubscriptionShipping.Model) {
		// An equal model does nothing, so repeated calls with the same data send no extra updates
		// to output or the view.
		if (this.model != model) {
			// Must run before this.model is replaced, because clearErrors compares the old model
			// against the new one.
			clearErrors(model)
			this.model = model
			output.shippingChanged(model)
			view.showData(model)
			updateUi()
		}
	}

	private fun clearErrors(newModel: RetailSubscriptionShipping.Model) {
		errorModel = errorModel?.let {
			var error = it
			// Example: if only city changed, cityError becomes null while firstNameError and the
			// others stay as they were.
			if (model.firstName != newModel.firstName) error = error.copy(firstNameError = null)
			if (model.secondName != newModel.secondName) error = error.copy(secondsNameError = null)
			if (model.address != newModel.address) error = error.copy(addressError = null)
			if (model.city != newModel.city) error = error.copy(cityError = null)
			if (model.state != newModel.state) error = error.copy(stateError = null)
			if (model.postCode != newModel.postCode) error = error.copy(postCodeError = null)
			if (model.country != newModel.country) error = error.copy(countryError = null)
			error
		}
	}

	override fun nextClicked() {
		analytics
			.event("subscribingShippingNextTapped")
			.let { RetailAnalytics.putParams(it, retail).send() }
		errorModel = validate()
		updateUi()
		// Stops here when there are errors; updateUi has already passed them to view.showError.
		if (errorModel != null) return
		view.hideKeyboard()
		output.shippingFilled()
	}

	override fun countryEditClicked() {
		analytics
			.event("subscribingShippingSelectCountryTapped")
			.let { RetailAnalytics.putParams(it, retail).send() }
		router.showCountrySelector(model.country)
	}

	override fun countrySelected(country: Retail.Country) {
		analytics
			.event("subscribingShippingCountrySelected")
			.let { RetailAnalytics.putParams(it, retail).putString("country", country.code).send() }
		model = model.copy(country = country)
		output.shippingChanged(model)
		view.showData(model)
		updateUi()
	}

	private fun updateUi() {
		val hasState = model.country.hasStates
		// Next is enabled only when every required field is non-blank. State counts only when
		// country.hasStates is true, so with hasStates false a blank state still allows Next.
		view.changeNextButtonEnabled(!(model.firstName.isNullOrBlank() || model.secondName.isNullOrBlank()
		  || model.address.isNullOrBlank() || model.city.isNullOrBlank() || (hasState && model.state.isNullOrBlank()) || model.postCode.isNullOrBlank()
		  || model.country.name.isNullOrBlank()))
		view.showError(errorModel)
		view.changeStateFieldVisible(hasState)
	}

	private fun validate(): RetailSubscriptionShipping.ErrorModel? {
		return null
	}
}
