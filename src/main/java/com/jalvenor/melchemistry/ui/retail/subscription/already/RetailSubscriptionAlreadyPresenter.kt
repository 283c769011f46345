/*
 * On the login tap, sends a plain analytics event without the retail parameters used elsewhere in
 * the flow, then asks the router to open login.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.already

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import moxy.InjectViewState

@InjectViewState
class RetailSubscriptionAlreadyPresenter(
    resources: Resources,
    analytics: AnalyticManager
) : RetailSubscriptionAlready.Presenter(resources, analytics) {
    override fun loginClicked() {
        analytics
            .event("subscribingSeeExperimentsTapped")
            .send()

        router.openLogin()
    }
}
