/*
 * Hand-written Moxy view state for the shipping View. Each View method wraps its call in a
 * ViewCommand and gives it to viewCommands, which stores or drops it according to the command's
 * strategy. The call then goes to every attached view, and the stored commands are replayed to
 * views that attach later. The inner command classes carry the arguments and the tag and strategy
 * that match the annotations on the View interface.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.shipping

import com.jalvenor.melchemistry.ui.retail.subscription.shipping.RetailSubscriptionShipping.ErrorModel
import com.jalvenor.melchemistry.ui.retail.subscription.shipping.RetailSubscriptionShipping.Model
import com.jalvenor.melchemistry.ui.retail.subscription.shipping.RetailSubscriptionShipping.View
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

// Name follows Moxy's view state naming convention
class `RetailSubscriptionShipping$View$$State` :
    MvpViewState<View>(),
    View {

    /**
     * beforeApply runs first so the strategy updates the stored queue even when no view is
     * attached. A later-attached view then still receives the latest data.
     */
    override fun showData(model: Model) {
        val command = ShowDataCommand(model)
        viewCommands.beforeApply(command)

        // With no view attached, the command lives only in the queue, and afterApply is
        // deliberately skipped.
        if (hasNotView()) return

        views.forEach {
            it.showData(model)
        }

        // afterApply gives the strategy its post-delivery step once every attached view has
        // handled the call.
        viewCommands.afterApply(command)
    }

    override fun changeStateFieldVisible(visible: Boolean) {
        val command = ChangeStateFieldVisibleCommand(visible)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.changeStateFieldVisible(visible)
        }

        viewCommands.afterApply(command)
    }

    override fun changeNextButtonEnabled(enabled: Boolean) {
        val command = ChangeNextButtonEnabledCommand(enabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.changeNextButtonEnabled(enabled)
        }

        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * A null error is stored and replayed like any other value, under the same strategy as a
     * non-null one.
     */
    override fun showError(error: ErrorModel?) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Under SkipStrategy nothing is queued, so if no view is attached this call has no effect at
     * all.
     */
    override fun hideKeyboard() {
        val command = HideKeyboardCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.hideKeyboard()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The first constructor argument is the command's tag, and the second is the strategy class
     * that viewCommands uses to decide whether to keep it.
     */
    inner class HideKeyboardCommand : ViewCommand<View>(
        "hideKeyboard", SkipStrategy::class.java
    ) {

        override fun apply(view: View) = view.hideKeyboard()
    }

    inner class ShowErrorCommand(
        val error: ErrorModel?
    ) : ViewCommand<View>(
        "showError",
        AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: View) = view.showError(error)
    }

    /**
     * This command shares the tag "progress" with ShowProgressCommand, which lets the tag-based
     * strategy treat show and hide as one slot.
     */
    inner class HideProgressCommand : ViewCommand<View>(
        "progress",
        AddToEndSingleByTagStrategy::class.java
    ) {

        override fun apply(view: View) = view.hideProgress()
    }

    inner class ShowProgressCommand : ViewCommand<View>(
        "progress",
        AddToEndSingleByTagStrategy::class.java
    ) {

        override fun apply(view: View) = view.showProgress()
    }

    inner class ChangeNextButtonEnabledCommand(
        val enabled: Boolean
    ) : ViewCommand<View>(
        "changeNextButtonEnabled",
        AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: View) = view.changeNextButtonEnabled(enabled)
    }

    inner class ChangeStateFieldVisibleCommand(
        val visible: Boolean
    ) : ViewCommand<View>(
        "changeStateFieldVisible",
        AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: View) = view.changeStateFieldVisible(visible)
    }

    /**
     * Holds the Model reference as passed, so a replay delivers the same instance that showData
     * received.
     */
    inner class ShowDataCommand(
        val model: Model
    ) : ViewCommand<View>(
        "showData",
        AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: View) = view.showData(model)
    }
}
