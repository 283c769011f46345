/*
 * Lets Moxy find and fill the fragment's presenter field. getPresenterFields lists a single
 * PresenterField named "presenter". Its providePresenter delegates to the fragment's
 * providePresenter, and its bind assigns the created presenter back to the fragment.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.thanks

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `RetailSubscriptionThanksFragment$$PresentersBinder` :
	moxy.PresenterBinder<RetailSubscriptionThanksFragment>() {

	override fun getPresenterFields(): MutableList<PresenterField<in RetailSubscriptionThanksFragment>> {
		val presenters = ArrayList<PresenterField<in RetailSubscriptionThanksFragment>>(1)

		presenters.add(PresenterBinder())

		return presenters
	}

	inner class PresenterBinder : PresenterField<RetailSubscriptionThanksFragment>(
		"presenter", null, RetailSubscriptionThanksPresenter::class.java
	) {
		override fun bind(
			fragment: RetailSubscriptionThanksFragment,
			presenter: MvpPresenter<*>
		) {
			// The cast matches the presenter class passed to the PresenterField constructor above.
			fragment.presenter = presenter as RetailSubscriptionThanksPresenter
		}

		override fun providePresenter(fragment: RetailSubscriptionThanksFragment): MvpPresenter<*> =
			fragment.providePresenter()
	}
}
