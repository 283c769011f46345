/*
 * Opens the full product list as a new activity, started from the router's context.
 */
package com.jalvenor.melchemistry.ui.experimentsandreagents

import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.products.Products

class ExperimentsAndReagentsRouter(
    fragment: BaseFragment
) : FragmentRouter(fragment), ExperimentsAndReagents.Router {

    override fun openAllProducts() {
        startActivity(Products.newIntent(context, true))
    }
}
