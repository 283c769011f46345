/*
 * Stands between the presenter and its views: each display call becomes a command, is recorded in
 * the command queue, then is passed to every attached view. All four commands use
 * AddToEndSingleStrategy, so the queue holds at most one command of each kind. A view that
 * attaches later therefore receives only the newest status, gallery and button calls.
 */
package com.jalvenor.melchemistry.ui.profile.vrheadset

import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.delivery.Delivery
import com.jalvenor.melchemistry.data.vr.VrType
import com.jalvenor.melchemistry.ui.boxdetails.BoxDetails
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `VrHeadset$View$$State` : MvpViewState<VrHeadset.View>(), VrHeadset.View {

    override fun showStatus(status: Delivery.Status, parcel: Profile.Parcel, button: BoxDetails.HeaderButton) {
        val command = ShowStatusCommand(status, parcel, button)
        // The command is queued before the view check, so a call made while no view is attached is
        // still kept and delivered once a view attaches.
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        // Every attached view gets the call directly; afterApply then hands the applied command
        // back to its strategy.
        for (view in views)
            view.showStatus(status, parcel, button)
        viewCommands.afterApply(command)
    }

    override fun showGallery(urls: List<String>) {
        val command = ShowGalleryCommand(urls)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views)
            view.showGallery(urls)
        viewCommands.afterApply(command)
    }

    override fun showOpenButton(type: VrType) {
        val command = ShowOpenButtonCommand(type)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views)
            view.showOpenButton(type)
        viewCommands.afterApply(command)
    }

    override fun showInstallButton(type: VrType) {
        val command = ShowInstallButtonCommand(type)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views)
            view.showInstallButton(type)
        viewCommands.afterApply(command)
    }

    /**
     * The tag "showStatus" and the strategy decide which queued command a newer one replaces. The
     * fields keep the arguments so apply can replay the call on a view attached later.
     */
    inner class ShowStatusCommand(
            val status: Delivery.Status,
            val parcel: Profile.Parcel,
            val button: BoxDetails.HeaderButton
    ) : ViewCommand<VrHeadset.View>("showStatus", AddToEndSingleStrategy::class.java) {
        override fun apply(view: VrHeadset.View) {
            view.showStatus(status, parcel, button)
        }
    }

    inner class ShowGalleryCommand(
            val urls: List<String>
    ) : ViewCommand<VrHeadset.View>("showGallery", AddToEndSingleStrategy::class.java) {
        override fun apply(view: VrHeadset.View) {
            view.showGallery(urls)
        }
    }

    inner class ShowOpenButtonCommand(
            val type: VrType
    ) : ViewCommand<VrHeadset.View>("showOpenButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: VrHeadset.View) {
            view.showOpenButton(type)
        }
    }

    inner class ShowInstallButtonCommand(
            val type: VrType
    ) : ViewCommand<VrHeadset.View>("showInstallButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: VrHeadset.View) {
            view.showInstallButton(type)
        }
    }
}
