/*
 * Declares the profile screen's MVP contract: the view methods the presenter drives, the user
 * actions the presenter must handle, and the navigation a router must provide. The
 * @StateStrategyType annotations on View decide how each call is kept and replayed by the
 * generated view state. Presenter ties these together by extending Mvp.Presenter with this View
 * and Router and implementing both presenter interfaces.
 */
package com.jalvenor.melchemistry.ui.profile

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.local.WebLink
import com.jalvenor.melchemistry.data.model.box.Box
import com.jalvenor.melchemistry.data.orders.Order
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.data.product.ProductAndSubscription
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.orders.Orders
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object AuthProfile {

    /**
     * Count of orders meant to be shown as boxes on the profile before a browse-all entry is
     * needed.
     */
    const val numBoxesToShow = 3

    /**
     * Pairs a product with the profile's subscription to it.
     */
    data class SubscriptionItem(val product: Product, val subscription: Profile.Subscription)

    /**
     * Navigation targets; the Box, Parcel and WebLink arguments carry what the target screen
     * needs.
     */
    interface Router : Mvp.Router {
        fun showMain()
        fun showSignOut()
        fun showDebug()
        fun showSignInByEmail()
        fun showSignInByCode()
        fun showEnterCode()
        fun showAllBoxes()
        fun showRetailSubscribe()
        fun showBox(box: Box, parcel: Profile.Parcel)
        fun showSubscribe()
        fun showStarterKit(parcel: Profile.Parcel)
        fun showVrHeadset(parcel: Profile.Parcel)
        fun showTerms(link: WebLink)
    }

    /**
     * Lets navigation report back once sign-out has finished.
     */
    interface RouterPresenter {
        fun signOutCompleted()
    }

    interface RouterProvider : Mvp.RouterProvider<Router>

    /**
     * Each method keeps only its latest call for replay; showBoxes and hideBoxes share the "boxes"
     * tag, so they replace each other.
     */
    interface View : Mvp.View {
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showNotLoggedIn()

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showLoading()

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showLoadError()

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun hideProfile()

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showProfile(profile: Profile, products: List<ProductAndSubscription>)

        @StateStrategyType(tag = "boxes", value = AddToEndSingleStrategy::class)
        fun hideBoxes()

        @StateStrategyType(tag = "boxes", value = AddToEndSingleStrategy::class)
        fun showBoxes(items: List<Orders.Item>, showBrowseAll: Boolean)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateCameraEnabled(enabled: Boolean)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateSignOutItem(visible: Boolean)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateAppVersion(version: String)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun updateDebug(visible: Boolean)
    }

    /**
     * User events and visibility changes forwarded from the view to the presenter.
     */
    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun onVisibleToUser()
        fun signOutClicked()
        fun signInClicked()
        fun refreshClicked()
        fun orderClicked(order: Order)
        fun browseAllOrdersClicked()
        fun subscribeClicked()
        fun retailUnlockClicked()
        fun cameraEnabledChanged(enabled: Boolean)
        fun debugClicked()
        fun termsClicked()
    }

    /**
     * Concrete presenters subclass this; resources and analytics are passed straight to
     * Mvp.Presenter.
     */
    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter, RouterPresenter

}
