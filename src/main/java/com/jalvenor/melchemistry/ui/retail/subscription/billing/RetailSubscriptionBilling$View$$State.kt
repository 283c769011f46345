/*
 * Records each billing-screen call as a Moxy command and forwards it to every attached view, so
 * the screen can be rebuilt after a view detaches and reattaches. Each View method builds its
 * command and passes it to viewCommands.beforeApply, where the command's strategy decides whether
 * it joins the saved queue. If no view is attached, the method returns early. Otherwise it calls
 * the same method on every view in views, then calls afterApply. The inner command classes hold
 * the call's arguments and replay them through apply when a view attaches later. The strategy and
 * tag passed to each command match the @StateStrategyType annotations on
 * RetailSubscriptionBilling.View.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.billing

import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

class `RetailSubscriptionBilling$View$$State`: MvpViewState<RetailSubscriptionBilling.View>(), RetailSubscriptionBilling.View {

    override fun showPrice(price: String) {
        val viewCommand = ShowPriceCommand(price)
        // Recording comes before the view check, so a price set while no view is attached is still
        // kept and shown once a view attaches.
        viewCommands.beforeApply(viewCommand)

        // With no view attached the call ends here and afterApply is never reached, so queueing
        // the command is the only effect.
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showPrice(price)
        }

        viewCommands.afterApply(viewCommand)
    }

    inner class ShowPriceCommand(@JvmField val price: String)
        : ViewCommand<RetailSubscriptionBilling.View>("showPrice", AddToEndSingleStrategy::class.java) {

        override fun apply(view: RetailSubscriptionBilling.View) {
            view.showPrice(price)
        }
    }

    override fun showData(model: RetailSubscriptionBilling.Model) {
        val viewCommand = ShowDataCommand(model)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showData(model)
        }

        viewCommands.afterApply(viewCommand)
    }

    inner class ShowDataCommand(@JvmField val model: RetailSubscriptionBilling.Model)
        : ViewCommand<RetailSubscriptionBilling.View>("showData", AddToEndSingleStrategy::class.java) {

        override fun apply(view: RetailSubscriptionBilling.View) {
            view.showData(model)
        }
    }

    override fun changeCheckoutButtonEnabled(enabled: Boolean) {
        val viewCommand = ChangeCheckoutButtonEnabledCommand(enabled)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.changeCheckoutButtonEnabled(enabled)
        }

        viewCommands.afterApply(viewCommand)
    }

    inner class ChangeCheckoutButtonEnabledCommand(@JvmField val enabled: Boolean)
        : ViewCommand<RetailSubscriptionBilling.View>("changeCheckoutButtonEnabled", AddToEndSingleStrategy::class.java) {

        override fun apply(view: RetailSubscriptionBilling.View) {
            view.changeCheckoutButtonEnabled(enabled)
        }
    }

    override fun showProgress() {
        val viewCommand = ShowProgressCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showProgress()
        }

        viewCommands.afterApply(viewCommand)
    }

    inner class ShowProgressCommand
        : ViewCommand<RetailSubscriptionBilling.View>("progress", AddToEndSingleByTagStrategy::class.java) {

        override fun apply(view: RetailSubscriptionBilling.View) {
            view.showProgress()
        }
    }

    override fun hideProgress() {
        val viewCommand = HideProgressCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.hideProgress()
        }

        viewCommands.afterApply(viewCommand)
    }

    inner class HideProgressCommand
        : ViewCommand<RetailSubscriptionBilling.View>("progress", AddToEndSingleByTagStrategy::class.java) {

        override fun apply(view: RetailSubscriptionBilling.View) {
            view.hideProgress()
        }
    }

    override fun showError(model: RetailSubscriptionBilling.ErrorModel?) {
        val viewCommand = ShowErrorCommand(model)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showError(model)
        }

        viewCommands.afterApply(viewCommand)
    }

    inner class ShowErrorCommand(@JvmField val error: RetailSubscriptionBilling.ErrorModel?)
        : ViewCommand<RetailSubscriptionBilling.View>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: RetailSubscriptionBilling.View) {
            view.showError(error)
        }
    }

    override fun hideKeyboard() {
        val viewCommand = HideKeyboardCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.hideKeyboard()
        }

        viewCommands.afterApply(viewCommand)
    }

    inner class HideKeyboardCommand
        : ViewCommand<RetailSubscriptionBilling.View>("hideKeyboard", SkipStrategy::class.java) {

        override fun apply(view: RetailSubscriptionBilling.View) {
            view.hideKeyboard()
        }
    }
}
