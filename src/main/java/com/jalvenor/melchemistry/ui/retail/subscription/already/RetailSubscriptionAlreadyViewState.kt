package com.jalvenor.melchemistry.ui.retail.subscription.already

import moxy.viewstate.MvpViewState

// Moxy looks this class up by its generated name
open class `RetailSubscriptionAlready$View$$State` :
    MvpViewState<RetailSubscriptionAlready.View>(),
    RetailSubscriptionAlready.View
