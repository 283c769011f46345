/*
 * Hosts the retail subscription flow: a toolbar, a step header and a container where the contacts,
 * shipping and billing step fragments are swapped in. The presenter, created through
 * providePresenter with the app's analytics, retail and auth services, drives the screen by
 * calling the view methods. Back presses from both the toolbar and the activity are passed to the
 * presenter. Routing is handed to a router that holds both this fragment and the presenter.
 */
package com.jalvenor.melchemistry.ui.retail.subscription

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.retail.subscription.billing.RetailSubscriptionBilling
import com.jalvenor.melchemistry.ui.retail.subscription.contacts.RetailSubscriptionContacts
import com.jalvenor.melchemistry.ui.retail.subscription.shipping.RetailSubscriptionShipping
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class RetailSubscriptionFragment : BaseFragment(),
    RetailSubscription.View,
    RetailSubscription.RouterProvider {

    @InjectPresenter
    lateinit var presenter: RetailSubscriptionPresenter

    @ProvidePresenter
    fun providePresenter(): RetailSubscriptionPresenter {
        return RetailSubscriptionPresenter(
            resources, core.analytics, core.retail, core.auth
        )
    }

    /**
     * Reads presenter, so this must only be called after Moxy has injected it.
     */
    override fun provideRouter(): RetailSubscription.Router {
        return RetailSubscriptionRouter(this, presenter)
    }

    override fun provideLayout(): Int {
        return R.layout.fr_retail_subscription
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ToolbarUtils.setupToolbar(
            view,
            getString(R.string.retail_subscription_title)
        )

        ToolbarUtils.setHomeEnabled(view) { presenter.backPressed() }
    }

    override fun updateHeader(step: RetailSubscription.Step) {
        requireView().findViewById<RetailSubscriptionHeaderWidget>(R.id.vHeader).update(step)
    }

    override fun pushContacts() {
        pushFragment(RetailSubscriptionContacts.newFragment())
    }

    override fun pushShipping() {
        pushFragment(RetailSubscriptionShipping.newFragment())
    }

    override fun pushBilling() {
        pushFragment(RetailSubscriptionBilling.newFragment())
    }

    /**
     * Replace swaps out whichever step fragment is in the container, so only one step is shown at
     * a time.
     */
    private fun pushFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().replace(R.id.vStepContainer, fragment).commit()
    }

    override fun popStep() {
        childFragmentManager.popBackStack()
    }

    override fun finish() {
        activity?.finish()
    }

    /**
     * Always returns true, so the activity never falls back to its default handling and the
     * presenter decides what back does.
     */
    fun onBackPressed(): Boolean {
        presenter.backPressed()
        return true
    }
}
