/*
 * Connects an activity's launches to DeepLinksManager. On attach it starts a Branch session and
 * checks the launch intent, and each later intent is checked the same way. Branch referral
 * parameters that parse into a link are reported to analytics before the link opens. A known deep
 * link in the intent data is opened directly.
 */
package com.jalvenor.melchemistry.ui.routing

import android.content.Intent
import android.util.Log

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.activity.BaseActivity
import com.jalvenor.melchemistry.ui.base.mvp.ActivityRouter

import io.branch.referral.Branch

class DeepLinksRouter(
        activity: BaseActivity,
        val analytics: AnalyticManager,
        val deepLinks: DeepLinksManager
) : ActivityRouter(activity) {

    /**
     * attachBranch must run before checkDeepLinks, because it reads activity.intent?.data, which
     * checkDeepLinks then clears.
     */
    override fun attach() {
        super.attach()
        attachBranch()
        checkDeepLinks(activity.intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        checkDeepLinks(intent)
    }

    private fun attachBranch() {
        Branch.getInstance().initSession({ referringParams, error ->
            if (error != null) {
                Log.e("Branch", error.errorCode.toString() + " " + error.message)
            } else if (referringParams != null) {
                // Both flags are false when Branch omits them. matchGuaranteed is also passed to
                // Referring.parseParams.
                val matchGuaranteed = referringParams.optBoolean("+match_guaranteed", false)
                val isFirstSession = referringParams.optBoolean("+is_first_session", false)

                val referring = Referring.parseParams(referringParams, matchGuaranteed)
                if (referring != null) {
                    analytics.event("branchReferringDetected")
                            .putString("target", referring.target)
                            .putString("matchGuaranteed", matchGuaranteed)
                            .putString("isFirstSession", isFirstSession)
                            .send()
                    deepLinks.openLink(activity, referring.link)
                }
            }
        }, activity.intent?.data, activity)
    }

    private fun checkDeepLinks(intent: Intent?) {
        // An intent with no data or an unknown URI is ignored, so ordinary launches open nothing.
        val uri = intent?.data ?: return
        val link = DeepLinks.parseUri(uri) ?: return

        // Clears the activity's current intent data so a later check of activity.intent does not
        // open the same link again.
        activity.intent?.data = null
        deepLinks.openLink(activity, link)
    }
}
