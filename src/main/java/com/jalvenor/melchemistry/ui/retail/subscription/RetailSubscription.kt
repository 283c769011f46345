/*
 * Declares the contract for the retail subscription flow: how it is launched, what the router,
 * presenter and view may do, the steps it moves through and the data it collects. The view methods
 * carry Moxy strategies that decide which calls survive a view detaching. The presenter also
 * receives the outputs of the contacts, shipping and billing steps. The model bundles the three
 * step models and can be written to a Parcel.
 */
package com.jalvenor.melchemistry.ui.retail.subscription

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.retail.subscription.billing.RetailSubscriptionBilling
import com.jalvenor.melchemistry.ui.retail.subscription.contacts.RetailSubscriptionContacts
import com.jalvenor.melchemistry.ui.retail.subscription.shipping.RetailSubscriptionShipping
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object RetailSubscription {

    fun newIntent(context: Context) = Intent(
            context, RetailSubscriptionActivity::class.java
    )

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface RouterPresenter : Mvp.RouterPresenter {

    }

    interface Router : Mvp.Router {
        fun showAlreadySubscribed()

        fun showThanks()
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun backPressed()
    }

    /**
     * Header and finish keep only their latest call for replay to a reattached view, while the
     * push and pop calls run only on a view that is attached at that moment.
     */
    interface View : Mvp.View {
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateHeader(step: Step)

        @StateStrategyType(SkipStrategy::class)
        fun pushContacts()

        @StateStrategyType(SkipStrategy::class)
        fun pushShipping()

        @StateStrategyType(SkipStrategy::class)
        fun pushBilling()

        @StateStrategyType(SkipStrategy::class)
        fun popStep()

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun finish()
    }

    abstract class Presenter(resources: Resources, analytics: AnalyticManager) :
        Mvp.Presenter<View, Router>(
            resources, analytics
        ), ViewPresenter, RouterPresenter,
        RetailSubscriptionContacts.Output,
        RetailSubscriptionShipping.Output,
        RetailSubscriptionBilling.Output

    /**
     * None is the state in which the header shows every step as inactive.
     */
    enum class Step {None, Contacts, Shipping, Billing}

    data class Model(
            val contacts: RetailSubscriptionContacts.Model = RetailSubscriptionContacts.Model(),
            val shipping: RetailSubscriptionShipping.Model = RetailSubscriptionShipping.Model(),
            val billing: RetailSubscriptionBilling.Model = RetailSubscriptionBilling.Model()
    ) : Parcelable {
        /**
         * Reads the three step models in the same order writeToParcel writes them; changing one
         * order without the other would read the data into the wrong fields.
         */
        constructor(parcel: Parcel) : this(
                RetailSubscriptionContacts.Model.CREATOR.createFromParcel(parcel),
                RetailSubscriptionShipping.Model.CREATOR.createFromParcel(parcel),
                RetailSubscriptionBilling.Model.CREATOR.createFromParcel(parcel)
        )

        /**
         * Each part writes itself with flags 0, whatever flags this call received.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            contacts.writeToParcel(parcel, 0)
            shipping.writeToParcel(parcel, 0)
            billing.writeToParcel(parcel, 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Model> {
                override fun createFromParcel(parcel: Parcel) = Model(parcel)
                override fun newArray(size: Int) = arrayOfNulls<Model>(size)
            }
        }

    }
}
