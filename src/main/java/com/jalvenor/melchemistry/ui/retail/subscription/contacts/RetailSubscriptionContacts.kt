/*
 * Defines the contract of a contacts step in a subscription flow that collects a name, phone and
 * email: what the screen can display, which actions it reports, and where the step sends its
 * results. A Presenter subclass receives edits and clicks through ViewPresenter and updates the
 * screen through View. It reports contacts to an Output that it takes from the attached view, and
 * it opens terms links through Router. Model carries the three entered values and can cross a
 * Parcel, while ErrorModel carries one optional error text per field.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.contacts

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.local.WebLink
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.retail.subscription.RetailSubscription
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

object RetailSubscriptionContacts {

    fun newFragment(): RetailSubscriptionContactsFragment {
        return RetailSubscriptionContactsFragment()
    }

    /**
     * Each field defaults to null, so an instance built with only some arguments leaves the other
     * fields null.
     */
    data class ErrorModel(
        val nameError: String? = null,
        val phoneError: String? = null,
        val emailError: String? = null,
    )

    data class Model(
        val name: String = "",
        val phone: String = "",
        val email: String = ""
    ) : Parcelable {
        /**
         * Writes the fields in the order name, phone, email, and createFromParcel reads them back
         * in that same order, so the two methods must change together.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(phone)
            parcel.writeString(email)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Model> {
            override fun createFromParcel(parcel: Parcel): Model =
                Model(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)

            override fun newArray(size: Int): Array<Model?> = arrayOfNulls(size)
        }
    }

    interface Output : Mvp.Output {
        val model: RetailSubscription.Model
        fun contactsFilled()
        fun contactsChanged(contacts: Model)
    }

    interface OutputProvider : Mvp.OutputProvider<Output>

    interface Router : Mvp.Router {
        fun showTerms(link: WebLink)
    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface View : Mvp.View {
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun changeNextButtonEnabled(enabled: Boolean)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showData(model: Model)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showError(error: ErrorModel?)

        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "progress")
        fun showProgress()

        @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "progress")
        fun hideProgress()

        @StateStrategyType(SkipStrategy::class)
        fun hideKeyboard()
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun dataChanged(model: Model)
        fun nextClicked()
        fun termsClicked()
    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter {
        lateinit var output: Output

        /**
         * Takes output from the view before the base attach runs. If the view is not an
         * OutputProvider, output stays unset and reading it throws
         * UninitializedPropertyAccessException.
         */
        override fun attachView(view: View) {
            if (view is OutputProvider) {
                output = view.provideOutput()
            }
            super.attachView(view)
        }
    }
}
