/*
 * Records each call made on the retail subscription view and forwards it to every attached view,
 * so a view that attaches later can be brought up to date. Each method wraps its arguments in a
 * command, lets the command queue apply that command's strategy, and then calls the method on each
 * attached view. Commands declared with AddToEndSingleStrategy stay in the queue, which keeps only
 * the latest of each kind, while SkipStrategy commands are never kept. As a result, only the
 * header step and finish are replayed to a view that attaches after the call, and the push and pop
 * navigation calls are lost if no view is attached at that moment.
 */
package com.jalvenor.melchemistry.ui.retail.subscription

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

class `RetailSubscription$View$$State` :
    MvpViewState<RetailSubscription.View>(), RetailSubscription.View {
    /**
     * The step is stored in the command so the latest header state can be replayed; calling this
     * with Billing and then Shipping leaves only the Shipping command queued.
     */
    override fun updateHeader(step: RetailSubscription.Step) {
        val updateHeaderCommand = UpdateHeaderCommand(step)
        viewCommands.beforeApply(updateHeaderCommand)
        // With no view attached the call stops here, after its strategy has already queued or
        // dropped the command.
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.updateHeader(step)
        }

        viewCommands.afterApply(updateHeaderCommand)

    }

    /**
     * Uses SkipStrategy, so when no view is attached the contacts step is not shown later either.
     */
    override fun pushContacts() {
        val pushContactsCommand = PushContactsCommand()
        viewCommands.beforeApply(pushContactsCommand)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.pushContacts()
        }

        viewCommands.afterApply(pushContactsCommand)

    }

    override fun pushShipping() {
        val pushShippingCommand = PushShippingCommand()
        viewCommands.beforeApply(pushShippingCommand)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.pushShipping()
        }

        viewCommands.afterApply(pushShippingCommand)

    }

    override fun pushBilling() {
        val pushBillingCommand = PushBillingCommand()
        viewCommands.beforeApply(pushBillingCommand)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.pushBilling()
        }

        viewCommands.afterApply(pushBillingCommand)

    }

    override fun popStep() {
        val popStepCommand = PopStepCommand()
        viewCommands.beforeApply(popStepCommand)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.popStep()
        }

        viewCommands.afterApply(popStepCommand)

    }

    override fun finish() {
        val finishCommand = FinishCommand()
        viewCommands.beforeApply(finishCommand)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.finish()
        }

        viewCommands.afterApply(finishCommand)

    }

    inner class UpdateHeaderCommand(
        @JvmField val step: RetailSubscription.Step
    ) : ViewCommand<RetailSubscription.View>("updateHeader", AddToEndSingleStrategy::class.java) {

        override fun apply(view: RetailSubscription.View) {
            view.updateHeader(step)
        }
    }

    inner class PushContactsCommand :
        ViewCommand<RetailSubscription.View>("pushContacts", SkipStrategy::class.java) {

        override fun apply(view: RetailSubscription.View) {
            view.pushContacts()
        }
    }

    inner class PushShippingCommand : ViewCommand<RetailSubscription.View>(
        "pushShipping", SkipStrategy::class.java
    ) {

        override fun apply(view: RetailSubscription.View) {
            view.pushShipping()
        }
    }

    inner class PushBillingCommand : ViewCommand<RetailSubscription.View>(
        "pushBilling", SkipStrategy::class.java
    ) {

        override fun apply(view: RetailSubscription.View) {
            view.pushBilling()
        }
    }

    inner class PopStepCommand :
        ViewCommand<RetailSubscription.View>("popStep", SkipStrategy::class.java) {

        override fun apply(view: RetailSubscription.View) {
            view.popStep()
        }
    }

    inner class FinishCommand :
        ViewCommand<RetailSubscription.View>("finish", AddToEndSingleStrategy::class.java) {

        override fun apply(view: RetailSubscription.View) {
            view.finish()
        }
    }
}
