/*
 * Starts VR for the substance on the details page. The app's base link gets the substance id as a
 * query parameter, then the shared VR flow asks for VR or 3D and opens the link.
 */
package com.jalvenor.melchemistry.ui.reagentdetails

import android.content.res.Resources
import android.net.Uri
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.china.ChinaManager
import com.jalvenor.melchemistry.data.model.reagent.Substance
import com.jalvenor.melchemistry.data.vr.VrAppManager
import com.jalvenor.melchemistry.ui.vr.VrPresenter
import moxy.InjectViewState

@InjectViewState
class ReagentDetailsVrPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    vrApp: VrAppManager,
    china: ChinaManager,
    auth: AuthManager,
    val substance: Substance?
) : VrPresenter(resources, analytics, vrApp, china, auth), ReagentDetails.VrViewPresenter {

    /**
     * Asks VR or 3D, then opens the VR app at this substance.
     */
    override fun vrClicked() {
        // Without a substance the tap does nothing.
        val substance = substance ?: return
        // Example: a substance with id 42 adds substance=42 to the app link's query.
        val url = Uri.parse(vrApp.getAppUrl()).buildUpon()
            .appendQueryParameter("substance", substance.id.toString())
            .build().toString()
        selectVrType(url)
    }
}
