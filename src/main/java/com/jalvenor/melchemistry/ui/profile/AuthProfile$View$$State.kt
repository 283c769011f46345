/*
 * Moxy view state for the profile screen: each AuthProfile.View call is wrapped in a command that
 * keeps its arguments, and the command is passed to viewCommands.beforeApply. If no view is
 * attached the method returns there; otherwise the call goes straight to every attached view and
 * afterApply follows. The queued commands are later replayed through their apply methods onto
 * views that attach, so a new view gets the latest state. Every command uses
 * AddToEndSingleStrategy, which keeps one command per tag: showBoxes and hideBoxes share the tag
 * "boxes", and every other command is tagged with its method name.
 */
package com.jalvenor.melchemistry.ui.profile

import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.product.ProductAndSubscription
import com.jalvenor.melchemistry.ui.orders.Orders
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `AuthProfile$View$$State`: MvpViewState<AuthProfile.View>(), AuthProfile.View {


    /**
     * The command is created and queued before the view check, so the call is remembered even
     * while the screen is detached; every method below repeats these steps.
     */
    override fun showNotLoggedIn() {
        val command = ShowNotLoggedInCommand()
        viewCommands.beforeApply(command)

        // Returning here skips only the live dispatch and afterApply; the queued command is still
        // replayed once a view attaches.
        if(hasNotView()) return

        // More than one view can be attached, and each receives the same call in turn.
        views.forEach { it.showNotLoggedIn() }

        viewCommands.afterApply(command)
    }

    override fun showLoading() {
        val command = ShowLoadingCommand()
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        views.forEach { it.showLoading() }

        viewCommands.afterApply(command)
    }

    override fun showLoadError() {
        val command = ShowLoadErrorCommand()
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        views.forEach { it.showLoadError() }

        viewCommands.afterApply(command)
    }

    override fun hideProfile() {
        val command = HideProfileCommand()
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        views.forEach { it.hideProfile() }

        viewCommands.afterApply(command)
    }

    /**
     * The profile and product list are stored in the command and replayed as they are, so a view
     * that attaches later sees the last pair passed here.
     */
    override fun showProfile(profile: Profile, products: List<ProductAndSubscription>) {
        val command = ShowProfileCommand(profile, products)
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        views.forEach { it.showProfile(profile, products) }

        viewCommands.afterApply(command)
    }

    override fun hideBoxes() {
        val command = HideBoxesCommand()
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        views.forEach { it.hideBoxes() }

        viewCommands.afterApply(command)
    }

    /**
     * Both arguments go into one command, so a replay restores the list and the browse-all flag
     * together.
     */
    override fun showBoxes(items: List<Orders.Item>, showBrowseAll: Boolean) {
        val command = ShowBoxesCommand(items, showBrowseAll)
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        views.forEach { it.showBoxes(items, showBrowseAll) }

        viewCommands.afterApply(command)
    }

    override fun updateCameraEnabled(enabled: Boolean) {
        val command = UpdateCameraEnabledCommand(enabled)
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        views.forEach { it.updateCameraEnabled(enabled) }

        viewCommands.afterApply(command)
    }

    override fun updateSignOutItem(visible: Boolean) {
        val command = UpdateSignOutItemCommand(visible)
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        views.forEach { it.updateSignOutItem(visible) }

        viewCommands.afterApply(command)
    }

    override fun updateAppVersion(version: String) {
        val command = UpdateAppVersionCommand(version)
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        views.forEach { it.updateAppVersion(version) }

        viewCommands.afterApply(command)
    }

    override fun updateDebug(visible: Boolean) {
        val command = UpdateDebugCommand(visible)
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        views.forEach { it.updateDebug(visible) }

        viewCommands.afterApply(command)
    }

    /**
     * The tag string given to ViewCommand decides which earlier command this one replaces;
     * changing it changes what a reattached view is shown.
     */
    inner class UpdateDebugCommand(val visible: Boolean): ViewCommand<AuthProfile.View>("updateDebug",
        AddToEndSingleStrategy::class.java) {

        override fun apply(view: AuthProfile.View) {
            view.updateDebug(visible)
        }
    }

    inner class UpdateAppVersionCommand(val version: String): ViewCommand<AuthProfile.View>("updateAppVersion",
        AddToEndSingleStrategy::class.java) {

        override fun apply(view: AuthProfile.View) {
            view.updateAppVersion(version)
        }
    }

    inner class UpdateSignOutItemCommand(val visible: Boolean): ViewCommand<AuthProfile.View>("updateSignOutItem",
        AddToEndSingleStrategy::class.java) {

        override fun apply(view: AuthProfile.View) {
            view.updateSignOutItem(visible)
        }
    }

    inner class UpdateCameraEnabledCommand(val enabled: Boolean): ViewCommand<AuthProfile.View>("updateCameraEnabled",
        AddToEndSingleStrategy::class.java) {

        override fun apply(view: AuthProfile.View) {
            view.updateCameraEnabled(enabled)
        }
    }

    /**
     * Tagged "boxes" rather than with the method name, so it replaces a queued HideBoxesCommand,
     * and the reverse, leaving only the latest of the two.
     */
    inner class ShowBoxesCommand(val items: List<Orders.Item>, val showBrowseAll: Boolean) :
        ViewCommand<AuthProfile.View>("boxes", AddToEndSingleStrategy::class.java) {

        override fun apply(view: AuthProfile.View) {
            view.showBoxes(items, showBrowseAll)
        }
    }

    /**
     * Shares the "boxes" tag with ShowBoxesCommand; after hide then show, only the show is
     * replayed.
     */
    inner class HideBoxesCommand : ViewCommand<AuthProfile.View>("boxes", AddToEndSingleStrategy::class.java) {

        override fun apply(view: AuthProfile.View) {
            view.hideBoxes()
        }
    }

    /**
     * Holds the same list references that were passed in, so changes made to those lists after the
     * call also show up on replay.
     */
    inner class ShowProfileCommand(val profile: Profile, val products: List<ProductAndSubscription>) :
        ViewCommand<AuthProfile.View>("showProfile", AddToEndSingleStrategy::class.java) {

        override fun apply(view: AuthProfile.View) {
            view.showProfile(profile, products)
        }
    }

    inner class HideProfileCommand :
        ViewCommand<AuthProfile.View>("hideProfile", AddToEndSingleStrategy::class.java) {

        override fun apply(view: AuthProfile.View) {
            view.hideProfile()
        }
    }

    inner class ShowLoadErrorCommand :
        ViewCommand<AuthProfile.View>("showLoadError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: AuthProfile.View) {
            view.showLoadError()
        }
    }

    inner class ShowLoadingCommand :
        ViewCommand<AuthProfile.View>("showLoading", AddToEndSingleStrategy::class.java) {

        override fun apply(view: AuthProfile.View) {
            view.showLoading()
        }
    }

    inner class ShowNotLoggedInCommand :
        ViewCommand<AuthProfile.View>("showNotLoggedIn", AddToEndSingleStrategy::class.java) {

        override fun apply(view: AuthProfile.View) {
            view.showNotLoggedIn()
        }
    }

}
