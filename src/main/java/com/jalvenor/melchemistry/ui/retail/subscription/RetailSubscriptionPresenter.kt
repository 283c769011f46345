/*
 * Drives a three-step subscription flow (contacts, shipping, billing). The presenter keeps one
 * immutable model, and each step's screen replaces its own part of it through the changed
 * callbacks. A step field moves between Contacts, Shipping and Billing on forward callbacks and
 * back presses. Every step change follows the same order: assign the step, refresh the header from
 * it, then ask the view to push that step's screen. Finishing checkout, or finding an existing
 * subscription, hands off to the router, which leaves the flow.
 */
package com.jalvenor.melchemistry.ui.retail.subscription

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.retail.RetailManager
import com.jalvenor.melchemistry.ui.retail.RetailAnalytics
import com.jalvenor.melchemistry.ui.retail.subscription.billing.RetailSubscriptionBilling
import com.jalvenor.melchemistry.ui.retail.subscription.contacts.RetailSubscriptionContacts
import com.jalvenor.melchemistry.ui.retail.subscription.shipping.RetailSubscriptionShipping
import moxy.InjectViewState

@InjectViewState
class RetailSubscriptionPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    private val retail: RetailManager,
    private val auth: AuthManager
) : RetailSubscription.Presenter(resources, analytics) {

    /**
     * Starts empty and is rebuilt once the first view attaches; the setter is private, so only
     * this presenter swaps it.
     */
    override var model: RetailSubscription.Model = RetailSubscription.Model()
        private set

    /**
     * Stays None until the first attach; a back press while in None falls to the else branch and
     * does nothing.
     */
    private var step = RetailSubscription.Step.None

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // A null contacts record yields an empty phone and email, so the contacts form opens blank
        // rather than failing.
        val contacts = retail.contacts
        val contactsModel = RetailSubscriptionContacts.Model(
            phone = contacts?.phone ?: "",
            email = contacts?.email ?: ""
        )

        val shippingModel = RetailSubscriptionShipping.Model(
            country = retail.defaultCountry()
        )

        model = RetailSubscription.Model(
            contactsModel, shippingModel
        )

        // The step must be set before updateUi, because the header is drawn from this field.
        step = RetailSubscription.Step.Contacts
        updateUi()
        view.pushContacts()
    }

    override fun backPressed() {
        // go to the previous step
        // on the first step just finish the activity
        when (step) {
            // Each back tap first logs an event named for its step, with the retail parameters
            // attached, and only then changes screens.
            RetailSubscription.Step.Contacts -> {
                RetailAnalytics.putParams(
                    analytics.event("subscribingContactsBackTapped"),
                    retail
                ).send()
                view.finish()
            }
            RetailSubscription.Step.Shipping -> {
                RetailAnalytics.putParams(
                    analytics.event("subscribingShippingBackTapped"),
                    retail
                ).send()
                step = RetailSubscription.Step.Contacts
                updateUi()
                view.pushContacts()
            }
            RetailSubscription.Step.Billing -> {
                RetailAnalytics.putParams(
                    analytics.event("subscribingBillingBackTapped"),
                    retail
                ).send()
                step = RetailSubscription.Step.Shipping
                updateUi()
                view.pushShipping()
            }
            else -> Unit
        }
    }

    /**
     * Each change replaces the model with a copy, so the other two sections stay as they were.
     */
    override fun contactsChanged(contacts: RetailSubscriptionContacts.Model) {
        model = model.copy(contacts = contacts)
    }

    override fun shippingChanged(shipping: RetailSubscriptionShipping.Model) {
        model = model.copy(shipping = shipping)
    }

    override fun billingChanged(billing: RetailSubscriptionBilling.Model) {
        model = model.copy(billing = billing)
    }

    override fun contactsFilled() {
        step = RetailSubscription.Step.Shipping
        updateUi()
        view.pushShipping()
    }

    override fun shippingFilled() {
        step = RetailSubscription.Step.Billing
        updateUi()
        view.pushBilling()
    }

    override fun checkoutCompleted() {
        router.showThanks()
    }

    override fun alreadySubscribed() {
        router.showAlreadySubscribed()
    }

    private fun updateUi() {
        view.updateHeader(step)
    }
}
