/*
 * Handles navigation for the contacts screen. showTerms opens the terms web link through
 * ExternalRouting, using the fragment's context from FragmentRouter and passing the profile terms
 * button string.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.contacts

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.local.WebLink
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.routing.ExternalRouting

class RetailSubscriptionContactsRouter(fragment: BaseFragment, private val externalRouting: ExternalRouting)
    : FragmentRouter(fragment), RetailSubscriptionContacts.Router {

    override fun showTerms(link: WebLink) {
        externalRouting.openWebLink(context, link, context.getString(R.string.profile_button_terms))
    }
}
