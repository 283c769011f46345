/*
 * Drives the profile tab. load() is the single entry point for the account section: signed out it
 * clears everything, and signed in it combines the profile with the user's products and
 * subscriptions, then starts loadOrders. Each load first disposes the previous profile
 * subscription, and each loadOrders disposes the previous orders one, so only the newest request
 * updates the view. Auth changes reload everything, delivery changes reload only the orders while
 * signed in, and debug changes refresh the debug item. The remaining handlers pass clicks to the
 * router or the code reader.
 */
package com.jalvenor.melchemistry.ui.profile

import android.content.res.Resources
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.china.ChinaManager
import com.jalvenor.melchemistry.data.debug.DebugManager
import com.jalvenor.melchemistry.data.delivery.DeliveryManager
import com.jalvenor.melchemistry.data.feature.FeatureManager
import com.jalvenor.melchemistry.data.local.PlatformManager
import com.jalvenor.melchemistry.data.orders.Order
import com.jalvenor.melchemistry.data.orders.OrdersManager
import com.jalvenor.melchemistry.data.product.ProductManager
import com.jalvenor.melchemistry.data.repository.BoxRepository
import com.jalvenor.melchemistry.data.repository.Repository
import com.jalvenor.melchemistry.data.retail.RetailManager
import com.jalvenor.melchemistry.data.support.SupportManager
import com.jalvenor.melchemistry.data.terms.TermsManager
import com.jalvenor.melchemistry.ui.camera.CameraController
import com.jalvenor.melchemistry.ui.code.mel.MelCodeReaderController
import com.jalvenor.melchemistry.ui.orders.Orders
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Flowables
import moxy.InjectViewState

/**
 * The profile tab: signed out it offers sign-in and subscribe; signed in it shows the contacts,
 * subscriptions and last orders, the MEL camera switch and the account buttons.
 */
@InjectViewState
class AuthProfilePresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val auth: AuthManager,
    val boxes: BoxRepository,
    val platform: PlatformManager,
    val support: SupportManager,
    val terms: TermsManager,
    val retail: RetailManager,
    val china: ChinaManager,
    val delivery: DeliveryManager,
    val debug: DebugManager,
    val products: ProductManager,
    val orders: OrdersManager,
    val features: FeatureManager,
    val camera: CameraController,
    val codeReader: MelCodeReaderController
) : AuthProfile.Presenter(resources, analytics) {

    /**
     * Kept so that the next load or loadOrders can dispose the previous request before starting a
     * new one.
     */
    private var profileSubscription: Disposable? = null
    private var ordersSubscription: Disposable? = null
    /**
     * Set by a successful profile emission; cleared by an error or by signing out.
     */
    private var profileShown = false

    override fun getTitle(): String = resources.getString(R.string.profile_title)

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.updateAppVersion(platform.currentVersion)
        // Sign-in, sign-out and a confirmed receipt all change what the tab shows.
        addDisposable(auth.changed.subscribe { load(Repository.CacheLevel.CacheAndServer) })
        // Orders are fetched only for a signed-in user, matching the check in load().
        addDisposable(delivery.changed.subscribe { if (auth.isLoggedIn()) loadOrders(Repository.CacheLevel.CacheAndServer) })
        // The thread of the debug stream is not fixed here, so the view update is moved to the
        // main thread.
        addDisposable(debug.changed.observeOn(AndroidSchedulers.mainThread())
            .subscribe { viewState.updateDebug(debug.isDebugEnabled) })
        load(Repository.CacheLevel.CacheAndServer)
    }

    override fun onVisibleToUser() {
        analytics.sendScreen("Profile")
        // The camera and debug items are re-read every time the tab is shown, instead of being
        // kept from first attach.
        viewState.updateCameraEnabled(codeReader.isEnabledAndGranted())
        viewState.updateDebug(debug.isDebugEnabled)
    }

    private fun load(cacheLevel: Repository.CacheLevel) {
        // Drops the previous profile stream first, so an older response cannot overwrite a newer
        // one.
        removeDisposable(profileSubscription)
        if (!auth.isLoggedIn()) {
            // When signed out, the orders stream is dropped as well, since loadOrders will not
            // run.
            removeDisposable(ordersSubscription)
            viewState.showNotLoggedIn()
            viewState.hideBoxes()
            viewState.updateSignOutItem(false)
            profileShown = false
            return
        }

        viewState.updateSignOutItem(true)
        // A refresh keeps the shown profile in place; only the first load shows the stub.
        if (!profileShown) viewState.showLoading()
        // combineLatest emits once both sources have emitted, then again on every later change of
        // either, so a subscription change alone redraws the profile.
        profileSubscription = Flowables.combineLatest(
            auth.loadProfile(),
            products.observeUserProductsWithSubscriptions()
        ) { profile, products -> profile to products }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { (profile, products) ->
                    profileShown = true
                    viewState.showProfile(profile, products)
                },
                {
                    // Clearing the flag makes the next load show the loading stub again.
                    profileShown = false
                    viewState.showLoadError()
                }
            )
            .also(::addDisposable)
        // Orders start right away rather than after the profile arrives. They use the caller's
        // cache level, which the profile stream does not take.
        loadOrders(cacheLevel)
    }

    private fun loadOrders(cacheLevel: Repository.CacheLevel) {
        removeDisposable(ordersSubscription)
        ordersSubscription = orders.loadOrders(cacheLevel)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { list ->
                    if (list.isEmpty()) {
                        viewState.hideBoxes()
                    } else {
                        // Example: if numBoxesToShow were 3 and there were five orders, the first
                        // three would be shown and the second argument would be true.
                        viewState.showBoxes(
                            list.take(AuthProfile.numBoxesToShow).map { Orders.Item.OrderItem(it) },
                            list.size > AuthProfile.numBoxesToShow
                        )
                    }
                },
                { viewState.hideBoxes() }
            )
            .also(::addDisposable)
    }

    override fun refreshClicked() {
        // ForceServer reaches only the orders call; the profile stream is simply restarted.
        load(Repository.CacheLevel.ForceServer)
    }

    override fun signInClicked() {
        if (china.isProbablyChina()) router.showSignInByCode() else router.showSignInByEmail()
    }

    override fun subscribeClicked() {
        if (retail.needRetailSubscription) router.showRetailSubscribe() else router.showSubscribe()
    }

    override fun signOutClicked() {
        router.showSignOut()
    }

    override fun signOutCompleted() {
        router.showMain()
    }

    override fun orderClicked(order: Order) {
        // The when covers the three content types; only a monthly box sends an analytics event
        // with its id before opening.
        when (val content = order.content) {
            is Order.Content.Monthly -> {
                analytics.event("boxTapped")
                    .putString("boxId", content.box.id)
                    .send()
                router.showBox(content.box, order.parcel)
            }
            is Order.Content.Starter -> router.showStarterKit(order.parcel)
            is Order.Content.Vr -> router.showVrHeadset(order.parcel)
        }
    }

    override fun browseAllOrdersClicked() {
        router.showAllBoxes()
    }

    override fun retailUnlockClicked() {
        router.showEnterCode()
    }

    override fun cameraEnabledChanged(enabled: Boolean) {
        if (enabled) codeReader.enable() else codeReader.disable()
    }

    override fun debugClicked() {
        router.showDebug()
    }

    override fun termsClicked() {
        router.showTerms(terms.getTermsLink())
    }
}
