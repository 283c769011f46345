/*
 * Declares the billing step of the retail subscription flow as one contract. It covers the View
 * the presenter drives, the card data and error models shown on it, the callbacks the view and
 * router send back, and the Output that reports billing results to the enclosing flow. Presenter
 * links these by taking its Output from the attached view when that view provides one. newFragment
 * returns a fresh fragment for this step.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.billing

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.retail.subscription.RetailSubscription
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object RetailSubscriptionBilling {

    /**
     * These strategy annotations must match the strategy classes and tags used by
     * RetailSubscriptionBilling$View$$State, which replays these calls.
     */
    interface View : Mvp.View {

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showPrice(price: String)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showData(model: Model)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun changeCheckoutButtonEnabled(enabled: Boolean)

        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "progress")
        fun showProgress()

        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "progress")
        fun hideProgress()

        @StateStrategyType(value = AddToEndSingleStrategy::class)
        fun showError(error: ErrorModel?)

        @StateStrategyType(SkipStrategy::class)
        fun hideKeyboard()
    }

    data class Model(
        val cardNumber: String = "",
        val validThru: String = "",
        val cvc: String = ""
    ) : Parcelable {

        /**
         * Fields are written in a fixed order that createFromParcel reads back in the same order;
         * changing the order on one side swaps card number, expiry and CVC.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(cardNumber)
            parcel.writeString(validThru)
            parcel.writeString(cvc)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Model> {
            override fun createFromParcel(parcel: Parcel): Model {
                // The non-null assertions throw if a string is missing; writeToParcel writes all
                // three non-null fields, so a parcel it produced reads back without throwing.
                return Model(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Model?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class ErrorModel(
        val cardNumberError: String? = null,
        val validThruError: String? = null,
        val cvcError: String? = null,
        val commonError: String? = null
    ) {
        /**
         * Joins only the non-null messages with ", "; for example, cardNumberError "Bad number"
         * and commonError "Declined" give "Bad number, Declined".
         */
        override fun toString(): String {
            return listOfNotNull(cardNumberError, validThruError, cvcError, commonError)
                .joinToString()
        }
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun dataChanged(model: Model)
        fun checkoutClicked()
        fun scanCardClicked()
    }

    interface Router : Mvp.Router {
        fun showCardScanner()
    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface RouterPresenter : Mvp.RouterPresenter {
        fun cardScanned(cardNumber: String, validThru: String)
    }

    interface OutputProvider : Mvp.OutputProvider<Output>

    interface Output: Mvp.Output {
        val model: RetailSubscription.Model

        fun billingChanged(billing: Model)
        fun checkoutCompleted()
        fun alreadySubscribed()
    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter, RouterPresenter {
        /**
         * Left unset when the attached view does not implement OutputProvider; reading it then
         * throws UninitializedPropertyAccessException.
         */
        lateinit var output: Output

        override fun attachView(view: View) {
            if (view is OutputProvider) {
                output = view.provideOutput()
            }

            // output is assigned before the base attachView runs, so code reached from that call
            // can already read output.
            super.attachView(view)
        }
    }

    fun newFragment() = RetailSubscriptionBillingFragment()
}
