/*
 * Records showStatus calls so that views attached now get them at once and views that attach later
 * can have them replayed. Each call wraps its arguments in a ShowStatusCommand and passes it to
 * viewCommands before and after sending it to every attached view. Under AddToEndSingleStrategy, a
 * newer showStatus replaces the older one.
 */
package com.jalvenor.melchemistry.ui.profile.starterkit

import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.delivery.Delivery
import com.jalvenor.melchemistry.ui.boxdetails.BoxDetails
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

open class `StarterKit$View$$State` : MvpViewState<StarterKit.View>(), StarterKit.View {
    override fun showStatus(status: Delivery.Status, parcel: Profile.Parcel, button: BoxDetails.HeaderButton) {
        ShowStatusCommand(status, parcel, button).apply {
            viewCommands.beforeApply(this)

            // With no view attached it returns before afterApply, so the command recorded by
            // beforeApply stays queued for views that attach later.
            if (hasNotView()) return
            views.forEach { it.showStatus(status, parcel, button) }

            viewCommands.afterApply(this)
        }
    }

    inner class ShowStatusCommand internal constructor(
        val status: Delivery.Status,
        val parcel: Profile.Parcel,
        val button: BoxDetails.HeaderButton
    ) : ViewCommand<StarterKit.View>("showStatus", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StarterKit.View) {
            view.showStatus(status, parcel, button)
        }
    }
}
