/*
 * Drives the billing step of the retail subscription checkout. It keeps the card fields in a Model
 * and sends each change to output and the view. After every change, updateUi redraws the price,
 * the checkout button and the errors. On checkout it builds subscribe params from the contacts and
 * shipping data held in output.model, runs retail.subscribe, and turns failures into an
 * ErrorModel, or hands off to output.alreadySubscribed. errorModel is shared state: clearErrors
 * trims it as fields change, and it is reset when a request starts.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.billing

import android.content.res.Resources

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.retail.Retail
import com.jalvenor.melchemistry.data.retail.RetailManager
import com.jalvenor.melchemistry.ui.retail.RetailAnalytics
import com.jalvenor.melchemistry.ui.retail.subscription.billing.RetailSubscriptionBilling.ErrorModel
import com.jalvenor.melchemistry.ui.retail.subscription.billing.RetailSubscriptionBilling.Model

import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.IOException

import moxy.InjectViewState

@InjectViewState
class RetailSubscriptionBillingPresenter(
        resources: Resources,
        analytics: AnalyticManager,
        private val retail: RetailManager,
        private val auth: AuthManager
) : RetailSubscriptionBilling.Presenter(resources, analytics) {

    /**
     * Null means there is no error; updateUi passes it to view.showError as it stands.
     */
    private var errorModel: ErrorModel? = null
    private var model: Model = Model()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Seeds the form from the billing data output already holds, rather than from the empty
        // default Model.
        model = output.model.billing

        view.showData(model)
        view.hideProgress()
        updateUi()
    }

    override fun dataChanged(model: Model) {
        // An equal model does nothing at all: errors are not cleared and output is not notified.
        if (this.model != model) {
            // Must run before this.model is replaced, since it compares the old model with the new
            // one.
            clearErrors(model)
            this.model = model

            output.billingChanged(model)
            view.showData(model)
            updateUi()
        }
    }

    // Drops the general message and the errors of the fields that changed
    private fun clearErrors(newModel: Model) {
        // Example: if only cvc changed, commonError and cvcError are dropped while cardNumberError
        // stays; with no current error nothing happens.
        errorModel?.let { error ->
            var newError = error.copy(
                    commonError = null
            )

            if (model.cardNumber != newModel.cardNumber) {
                newError = newError.copy(cardNumberError = null)
            }

            if (model.validThru != newModel.validThru) {
                newError = newError.copy(validThruError = null)
            }

            if (model.cvc != newModel.cvc) {
                newError = newError.copy(cvcError = null)
            }

            errorModel = newError
        }
    }

    override fun checkoutClicked() {
        RetailAnalytics.putParams(analytics.event("subscribingCheckoutButtonTapped"), retail)
                .send()

        errorModel = validate()
        updateUi()

        // Any error ends checkout here, before a request is made; the error's toString text goes
        // into the analytics event.
        errorModel?.let {
            RetailAnalytics.putParams(analytics.event("subscribingCheckoutError"), retail)
                    .putString("errorMessage", it.toString())
                    .send()
            return
        }

        // Contact and shipping values are read from output.model when checkout is clicked.
        val subscribeContact = with(output.model.contacts) {
            Retail.SubscribeContact(name, phone, email)
        }

        val subscribeShipment = with(output.model.shipping) {
            Retail.SubscribeShipping(firstName, secondName, address, city,
                    state, postCode, country)
        }

        val params = Retail.SubscribeParams(subscribeContact, subscribeShipment)

        // Handlers run on the main thread so they can touch the view. doOnSubscribe clears the
        // previous error and shows progress. doFinally hides progress after both success and
        // failure.
        val disposable = retail.subscribe(params)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    errorModel = null
                    updateUi()
                    view.showProgress()
                }
                .doFinally {
                    view.hideProgress()
                }
                .subscribe(
                        {
                            RetailAnalytics.putParams(analytics.event("subscribingCheckoutSucceed"), retail)
                                    .send()

                            updateUi()
                            view.hideKeyboard()
                            output.checkoutCompleted()
                        },
                        { throwable ->
                            errorModel = when (throwable) {
                                is Retail.Error.UserHasRetailSignup, is Retail.Error.UserIsCustomer -> {
                                    // Already-subscribed cases are not shown as errors: output is
                                    // told and errorModel becomes null, so no error event is
                                    // logged.
                                    output.alreadySubscribed()
                                    null

                                }
                                is IOException -> ErrorModel(commonError = resources.getString(R.string.retail_error_io))
                                else -> ErrorModel(commonError = resources.getString(R.string.retail_error_unknown))
                            }

                            errorModel?.let {
                                RetailAnalytics.putParams(analytics.event("subscribingCheckoutError"), retail)
                                        .putString("errorMessage", it.toString())
                                        .send()
                            }
                            updateUi()
                        }
                )
        // Kept through addDisposable so the base presenter tracks this request.
        addDisposable(disposable)
    }

    override fun scanCardClicked() {
        RetailAnalytics.putParams(analytics.event("subscribingBillingScanCardTapped"), retail)
                .send()

        router.showCardScanner()
    }

    override fun cardScanned(cardNumber: String, validThru: String) {
        RetailAnalytics.putParams(analytics.event("subscribingBillingCardScanned"), retail)
                .send()

        // Scanned values replace the card number and expiry; cvc keeps what the user entered.
        model = model.copy(
                cardNumber = cardNumber,
                validThru = validThru
        )

        view.showData(model)
        updateUi()
    }

    private fun updateUi() {
        view.showPrice(retail.formattedPrice)

        // Checkout is enabled only when all three card fields are non-blank; for example, a cvc of
        // only spaces keeps it disabled.
        val badCard = model.cardNumber.isBlank() || model.validThru.isBlank() || model.cvc.isBlank()
        view.changeCheckoutButtonEnabled(!badCard)

        view.showError(errorModel)
    }

    private fun validate(): ErrorModel? {
        return null
    }
}
