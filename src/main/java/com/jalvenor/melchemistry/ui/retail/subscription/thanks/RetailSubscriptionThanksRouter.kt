/*
 * Leaves the thanks screen and restarts navigation at Main.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.thanks

import android.content.Intent

import com.jalvenor.melchemistry.ui.Main
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter

class RetailSubscriptionThanksRouter(
	fragment: BaseFragment
) : FragmentRouter(fragment), RetailSubscriptionThanks.Router {

	override fun openEpxeriments() {
		finishAfterTransition()
		val intent = Main.newIntent(context)
		// CLEAR_TASK together with NEW_TASK removes every activity in the task, so Main becomes
		// the root and Back cannot return to the subscription flow.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
		startActivity(intent)
	}
}
