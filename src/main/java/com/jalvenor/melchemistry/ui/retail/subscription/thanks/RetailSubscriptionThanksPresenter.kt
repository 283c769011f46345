/*
 * Logs the experiments tap to analytics and then asks the router to open the experiments, so the
 * event is sent before navigation starts.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.thanks

import android.content.res.Resources

import com.jalvenor.melchemistry.data.analytics.AnalyticManager

import moxy.InjectViewState

@InjectViewState
class RetailSubscriptionThanksPresenter(
	resources: Resources, analytics: AnalyticManager
) : RetailSubscriptionThanks.Presenter(resources, analytics) {

	override fun experimentsClicked() {
		analytics.event("subscribingSeeExperimentsTapped").send()
		router.openEpxeriments()
	}
}
