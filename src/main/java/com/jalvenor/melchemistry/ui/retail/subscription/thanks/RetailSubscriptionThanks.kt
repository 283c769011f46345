/*
 * Declares the contract for the screen shown after subscribing. The view declares no commands, the
 * presenter reacts only to the experiments button, and the router opens the experiments. newIntent
 * starts RetailSubscriptionThanksActivity, which hosts the fragment.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.thanks

import android.content.Context
import android.content.Intent
import android.content.res.Resources

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp

object RetailSubscriptionThanks {

	fun newIntent(context: Context) : Intent {
		return Intent(context, RetailSubscriptionThanksActivity::class.java)
	}

	interface View: Mvp.View {

	}

	interface ViewPresenter : Mvp.ViewPresenter<View> {

		fun experimentsClicked()
	}

	abstract class Presenter(
		resources: Resources, analytics: AnalyticManager
	) : Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter {

	}

	interface Router : Mvp.Router {

		fun openEpxeriments()
	}

	interface RouterProvider : Mvp.RouterProvider<Router>
}
