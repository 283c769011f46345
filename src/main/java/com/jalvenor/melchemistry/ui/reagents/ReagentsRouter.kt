/*
 * Handles navigation from the reagent list: openReagentDetails builds an intent from the
 * fragment's activity and the chosen substance, then starts it.
 */
package com.jalvenor.melchemistry.ui.reagents

import com.jalvenor.melchemistry.data.model.reagent.Substance
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.reagentdetails.ReagentDetails

class ReagentsRouter(fragment: BaseFragment) : FragmentRouter(fragment), Reagents.Router {

    override fun openReagentDetails(substance: Substance) {
        startActivity(ReagentDetails.newIntent(activity, substance))
    }
}
