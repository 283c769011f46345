/*
 * Shows the thanks screen and wires its toolbar and its one button to
 * RetailSubscriptionThanksPresenter. The layout is picked by device type. The router returned from
 * provideRouter is what lets the presenter open the experiments.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.thanks

import android.os.Bundle
import android.view.View
import android.widget.Button

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.util.Ui
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class RetailSubscriptionThanksFragment : BaseFragment(), RetailSubscriptionThanks.View,
	RetailSubscriptionThanks.RouterProvider {

	@InjectPresenter
	lateinit var presenter: RetailSubscriptionThanksPresenter


	/**
	 * The presenter binder calls this to create the presenter, which it then assigns to the
	 * presenter field.
	 */
	@ProvidePresenter
	fun providePresenter() = RetailSubscriptionThanksPresenter(resources, core.analytics)

	override fun provideRouter(): RetailSubscriptionThanks.Router = RetailSubscriptionThanksRouter(this)

	override fun provideLayout(): Int = if (Ui.isTablet()) {
		R.layout.fr_retail_subscription_thanks_tablet
	} else {
		R.layout.fr_retail_subscription_thanks
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val title = getString(R.string.retail_subscription_thanks_title)
		ToolbarUtils.setupToolbar(view, title)
		// Home closes the whole activity, because this fragment is its only content.
		ToolbarUtils.setHomeEnabled(view) {
			activity?.finish()
		}
		// Both the tablet and phone layouts must contain vButton; otherwise the lookup yields null
		// and this line throws.
		requireView().findViewById<Button>(R.id.vButton).setOnClickListener {
			presenter.experimentsClicked()
		}
	}
}
