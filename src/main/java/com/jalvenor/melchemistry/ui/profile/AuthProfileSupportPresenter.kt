/*
 * Support presenter for the profile screen. Each support tap first sends a profileTappedSupport
 * analytics event, then runs the inherited SupportPresenter behaviour unchanged.
 */
package com.jalvenor.melchemistry.ui.profile

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.support.SupportManager
import com.jalvenor.melchemistry.ui.support.SupportPresenter
import moxy.InjectViewState

@InjectViewState
class AuthProfileSupportPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    support: SupportManager
) : SupportPresenter(resources, analytics, support) {

    override fun supportClicked() {
        analytics.event("profileTappedSupport").send()
        super.supportClicked()
    }
}
