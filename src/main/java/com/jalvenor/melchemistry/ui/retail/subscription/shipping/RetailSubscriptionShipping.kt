/*
 * Declares the shipping-address step of a retail subscription flow as Moxy-style MVP contracts,
 * plus the form data that moves through them. The view reports edits and clicks to the
 * ViewPresenter, and the presenter drives the view through the View commands. Country choice goes
 * through the Router's selector, and the result comes back through
 * RouterPresenter.countrySelected. Results leave the step through Output, which the Presenter
 * takes from its view when the view attaches. Model is Parcelable so that form contents can be
 * saved and restored. ErrorModel carries one optional message per form field.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.shipping

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.retail.Retail
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.retail.subscription.RetailSubscription
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object RetailSubscriptionShipping {

    /**
     * Returns a new fragment with no arguments each time, so any prefilled data has to arrive
     * later through the presenter.
     */
    fun newFragment(): RetailSubscriptionShippingFragment {
        return RetailSubscriptionShippingFragment()
    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface OutputProvider : Mvp.OutputProvider<Output>

    interface Router : Mvp.Router {
        fun showCountrySelector(selected: Retail.Country)
    }

    interface RouterPresenter : Mvp.RouterPresenter {
        fun countrySelected(country: Retail.Country)
    }

    interface View : Mvp.View {
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showData(model: Model)
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun changeStateFieldVisible(visible: Boolean)
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun changeNextButtonEnabled(enabled: Boolean)
        /**
         * showProgress and hideProgress share the tag "progress", so the tag-based strategy
         * handles them as one group rather than as two separate commands.
         */
        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "progress")
        fun showProgress()
        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "progress")
        fun hideProgress()
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showError(error: ErrorModel?)
        /**
         * SkipStrategy keeps nothing in the view state, so hideKeyboard reaches only views that
         * are attached at call time and is never replayed.
         */
        @StateStrategyType(SkipStrategy::class)
        fun hideKeyboard()
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun dataChanged(model: Model)
        fun nextClicked()
        fun countryEditClicked()
    }

    interface Output : Mvp.Output {
        val model: RetailSubscription.Model
        fun shippingChanged(shipping: Model)
        fun shippingFilled()
    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter, RouterPresenter {

        /**
         * Reading this before a view that is an OutputProvider has attached throws
         * UninitializedPropertyAccessException.
         */
        lateinit var output: Output

        override fun attachView(view: View) {
            // A view that is not an OutputProvider leaves output unchanged, which can mean it
            // stays uninitialized.
            if (view is OutputProvider)
                output = view.provideOutput()

            // Output is assigned before super.attachView, so anything the base class runs during
            // attach can already use it.
            super.attachView(view)
        }
    }

    /**
     * Every field has a default, so Model() is an empty form with a default country.
     */
    data class Model(
        val firstName: String = "",
        val secondName: String = "",
        val address: String = "",
        val city: String = "",
        val state: String = "",
        val postCode: String = "",
        val country: Retail.Country = Retail.Country()
    ) : Parcelable {

        /**
         * The write order must match the read order in createFromParcel exactly, with the six
         * strings first and the country last.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(firstName)
            dest.writeString(secondName)
            dest.writeString(address)
            dest.writeString(city)
            dest.writeString(state)
            dest.writeString(postCode)
            country.writeToParcel(dest, 0)
        }

        override fun describeContents(): Int = 0

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Model> = object : Parcelable.Creator<Model> {

                // The !! operators rely on writeToParcel having written non-null Strings, and it
                // always does because the fields are non-null. Data from another writer that wrote
                // nulls would throw here.
                override fun createFromParcel(source: Parcel): Model =
                    Model(
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        Retail.Country.CREATOR.createFromParcel(source)
                    )

                override fun newArray(size: Int): Array<Model?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * A null field means that field has no error to show.
     */
    data class ErrorModel(
        val firstNameError: String? = null,
        val secondsNameError: String? = null,
        val addressError: String? = null,
        val cityError: String? = null,
        val stateError: String? = null,
        val postCodeError: String? = null,
        val countryError: String? = null
    )
}
