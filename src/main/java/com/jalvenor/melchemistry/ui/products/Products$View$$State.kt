/*
 * Queues and forwards showProducts calls so that views attaching later, such as after recreation,
 * receive the latest product list through Moxy's command replay.
 */
package com.jalvenor.melchemistry.ui.products

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `Products$View$$State` : MvpViewState<Products.View>(),
    Products.View {

    inner class ShowProductsCommand(val products: List<Products.Model>) :
        ViewCommand<Products.View>("showProducts", AddToEndSingleStrategy::class.java) {

        override fun apply(view: Products.View) {
            view.showProducts(products)
        }

    }

    override fun showProducts(products: List<Products.Model>) {
        val command = ShowProductsCommand(products)
        // The command is recorded before the view check, so the list is kept even while no view is
        // attached.
        viewCommands.beforeApply(command)
        if(hasNotView())
            return
        for(view in views) {
            view.showProducts(products)
        }
        viewCommands.afterApply(command)
    }

}
