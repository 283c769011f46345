/*
 * Passes showExperimentsAndReagents from the presenter to every attached view by wrapping the call
 * in a command for the command queue. Under SkipStrategy the call reaches only views attached at
 * that moment.
 */
package com.jalvenor.melchemistry.ui.productdetails

import com.jalvenor.melchemistry.data.product.Product
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.SkipStrategy

class `ProductDetails$View$$State` : MvpViewState<ProductDetails.View>(), ProductDetails.View {

    inner class ShowExperimentsAndReagentsCommand(
        @JvmField val product: Product
    ) : ViewCommand<ProductDetails.View>(
        "showExperimentsAndReagents",
        SkipStrategy::class.java
    ) {
        override fun apply(view: ProductDetails.View) {
            view.showExperimentsAndReagents(product)
        }
    }

    override fun showExperimentsAndReagents(product: Product) {
        val command = ShowExperimentsAndReagentsCommand(product)
        viewCommands.beforeApply(command)
        // With no view attached, the product fragment is not shown, and the command is not kept
        // for a later attach.
        if (hasNotView()) return
        views.forEach { it.showExperimentsAndReagents(product) }
        viewCommands.afterApply(command)
    }
}
