/*
 * Buffers calls made on the contacts View so that screens attached later still receive them. Each
 * View method wraps its arguments in a ViewCommand and hands it to viewCommands, which stores or
 * drops it according to the command's strategy class, and then forwards the call to every attached
 * view. Each command's apply replays the same call on a view. Commands built with
 * AddToEndSingleStrategy keep only the latest of their kind, and the two progress commands share
 * the tag progress.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.contacts

import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

class `RetailSubscriptionContacts$View$$State` : MvpViewState<RetailSubscriptionContacts.View>(),
    RetailSubscriptionContacts.View {

    inner class ChangeNextButtonEnabledCommand(val enabled: Boolean) :
        ViewCommand<RetailSubscriptionContacts.View>(
            "changeNextButtonEnabled",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: RetailSubscriptionContacts.View) {
            view.changeNextButtonEnabled(enabled)
        }
    }

    override fun changeNextButtonEnabled(enabled: Boolean) {
        val command = ChangeNextButtonEnabledCommand(enabled)
        // beforeApply runs before the view check, so the command is recorded even when no view is
        // attached and can be replayed on attach.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.changeNextButtonEnabled(enabled) }

        // afterApply lets the command's strategy act once the views have run the call.
        viewCommands.afterApply(command)
    }

    inner class ShowDataCommand(val model: RetailSubscriptionContacts.Model) :
        ViewCommand<RetailSubscriptionContacts.View>(
            "showData",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: RetailSubscriptionContacts.View) {
            view.showData(model)
        }
    }

    override fun showData(model: RetailSubscriptionContacts.Model) {
        val command = ShowDataCommand(model)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showData(model) }

        viewCommands.afterApply(command)
    }

    /**
     * Both this and HideProgressCommand reach AddToEndSingleByTagStrategy with the same tag,
     * progress, while every other command uses its method name as its tag.
     */
    inner class ShowProgressCommand :
        ViewCommand<RetailSubscriptionContacts.View>(
            "progress",
            AddToEndSingleByTagStrategy::class.java
        ) {
        override fun apply(view: RetailSubscriptionContacts.View) {
            view.showProgress()
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showProgress() }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand :
        ViewCommand<RetailSubscriptionContacts.View>(
            "progress",
            AddToEndSingleByTagStrategy::class.java
        ) {
        override fun apply(view: RetailSubscriptionContacts.View) {
            view.hideProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.hideProgress() }

        viewCommands.afterApply(command)
    }

    /**
     * error may be null and is passed unchanged both to each view and to the stored command for
     * replay.
     */
    inner class ShowErrorCommand(val error: RetailSubscriptionContacts.ErrorModel?) :
        ViewCommand<RetailSubscriptionContacts.View>(
            "showError",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: RetailSubscriptionContacts.View) {
            view.showError(error)
        }
    }

    override fun showError(error: RetailSubscriptionContacts.ErrorModel?) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showError(error) }

        viewCommands.afterApply(command)
    }

    /**
     * Uses SkipStrategy, so a keyboard hide reaches only the views attached at call time and is
     * not replayed later.
     */
    inner class HideKeyboardCommand :
        ViewCommand<RetailSubscriptionContacts.View>(
            "hideKeyboard",
            SkipStrategy::class.java
        ) {
        override fun apply(view: RetailSubscriptionContacts.View) {
            view.hideKeyboard()
        }
    }

    override fun hideKeyboard() {
        val command = HideKeyboardCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.hideKeyboard() }

        viewCommands.afterApply(command)
    }
}
