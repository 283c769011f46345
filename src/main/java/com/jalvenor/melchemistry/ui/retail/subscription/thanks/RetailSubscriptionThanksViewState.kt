/*
 * View state for the thanks view; because the view declares no commands, there is nothing for it
 * to record or replay.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.thanks

import moxy.viewstate.MvpViewState

class `RetailSubscriptionThanks$View$$State` : MvpViewState<RetailSubscriptionThanks.View>(),
	RetailSubscriptionThanks.View {

}
