/*
 * Hosts the profile tab, where two Moxy presenters drive the screen: "main" for profile, orders,
 * camera, terms and sign-out, and "support" for the support button. onViewCreated routes widget
 * listeners to presenter methods. The View callbacks then switch the content between the
 * not-logged-in, loading, error, placeholder and profile states. Swipe-to-refresh is live only
 * between onResume and onPause. A scroll hook shows the toolbar shadow once the content leaves the
 * top.
 */
package com.jalvenor.melchemistry.ui.profile

import android.os.Bundle
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.product.ProductAndSubscription
import com.jalvenor.melchemistry.ui.MainActivity
import com.jalvenor.melchemistry.ui.base.activity.BaseActivity
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.common.width.MaxWidthController
import com.jalvenor.melchemistry.ui.orders.Orders
import com.jalvenor.melchemistry.ui.support.Support
import com.jalvenor.melchemistry.ui.support.SupportRouter
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.Scrolls
import com.jalvenor.melchemistry.util.Ui
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils
import com.jalvenor.melchemistry.util.view.ViewScroll

import kotlinx.android.synthetic.main.fr_auth_profile.*

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class AuthProfileFragment : BaseFragment(),
        AuthProfile.View, AuthProfile.RouterProvider,
        Support.View, Support.RouterProvider,
        MainActivity.TabFragment
{

    // Set in onViewCreated; it must not be read before the view exists.
    private lateinit var maxWidthController: MaxWidthController

    @InjectPresenter(tag = "main")
    lateinit var presenter: AuthProfilePresenter

    @InjectPresenter(tag = "support")
    lateinit var supportPresenter: AuthProfileSupportPresenter

    // The "main" tag pairs this factory with the presenter field carrying the same tag; the
    // support factory below pairs with "support" the same way.
    @ProvidePresenter(tag = "main")
    fun providePresenter() = AuthProfilePresenter(
            resources,
            core.analytics,
            core.auth,
            core.repositories.boxes,
            core.platform,
            core.support,
            core.terms,
            core.retail,
            core.china,
            core.delivery,
            core.debug,
            core.products,
            core.orders,
            features = core.features,
            camera = app.camera,
            codeReader = app.codeReader,
    )

    @ProvidePresenter(tag = "support")
    fun provideSupportPresenter() = AuthProfileSupportPresenter(
            resources,
            core.analytics,
            core.support,
    )

    // The router receives the already injected presenter. The cast fails with ClassCastException
    // if the host activity is not a BaseActivity.
    override fun provideRouter(): AuthProfile.Router = AuthProfileRouter(
            fragment = this,
            presenter = presenter,
            externalRouting = app.externalRouting,
            codeRouter = (activity as BaseActivity).codeRouter,
    )

    override fun provideSupportRouter(): Support.Router = SupportRouter(
            fragment = this,
            externalRouting = app.externalRouting,
            presenter = supportPresenter,
    )

    // The views referenced later in this class must exist in whichever of these two layouts gets
    // inflated.
    override fun provideLayout(): Int =
            if (Ui.isTablet()) R.layout.fr_auth_profile_tablet
            else R.layout.fr_auth_profile

    override fun hasSearch() = false

    override fun searchClicked() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vUserContacts.listener = loggedInViewListener
        vNotLoggedIn.listener = notLoggedInViewListener
        vSupportButton.listener = { supportPresenter.supportClicked() }
        vTermsButton.listener = { presenter.termsClicked() }
        // Switch changes reported while the fragment is not resumed are dropped, so the presenter
        // only hears toggles made while the screen is active.
        vCameraSwitch.listener = { if (isResumed) presenter.cameraEnabledChanged(it) }
        vBoxes.onOrderClicked = { presenter.orderClicked(it) }
        vBoxes.onBrowseAllClicked = { presenter.browseAllOrdersClicked() }
        vRetailUnlockButton.listener = { presenter.retailUnlockClicked() }
        vDebugButton.listener = { presenter.debugClicked() }
        vSignOutButton.listener = { presenter.signOutClicked() }

        // Caps the user info container at 520dp converted to pixels, measured inside the scroll
        // content.
        maxWidthController = MaxWidthController(
                root = vScrollContent,
                children = listOf(vUserInfoContainer),
                options = MaxWidthController.Options(
                        commonMaxWidth = Dp.toPx(520),
                ),
        )
        maxWidthController.attach()

        // The shadow is updated on every scroll, then once right away so that it matches the
        // starting scroll position.
        ViewScroll.whenScroll(vScroll, ::updateToolbarDelimiter)
        updateToolbarDelimiter()
    }

    override fun onResume() {
        super.onResume()
        // Attached here and cleared in onPause, so a pull-to-refresh reaches the presenter only
        // while the fragment is resumed.
        vRefreshContainer.setOnRefreshListener(swipeRefreshListener)

        ToolbarUtils.setupToolbar(this, presenter.getTitle())
        ToolbarUtils.hideNavigationIcon(this)

        // Runs on every resume, so the presenter hears each time the tab becomes visible again.
        presenter.onVisibleToUser()
    }

    override fun onPause() {
        vRefreshContainer.setOnRefreshListener(null)
        super.onPause()
    }

    private val loggedInViewListener = object : AuthProfileUserContactsView.Listener {
        override fun onLogoutClicked() = presenter.signOutClicked()
    }

    private val notLoggedInViewListener = object : AuthProfileNotLoggedInView.Listener {
        override fun onSignInButtonClicked() = presenter.signInClicked()
        override fun onSubscribeButtonClicked() = presenter.subscribeClicked()
    }

    private val swipeRefreshListener = SwipeRefreshLayout.OnRefreshListener { presenter.refreshClicked() }

    private fun showLoadingIndicator() {
        // Posting defers the change until the layout is ready, and the ?. skips it if the
        // synthetic view lookup returns null by the time the runnable runs.
        vRefreshContainer.post { vRefreshContainer?.isRefreshing = true }
    }

    private fun hideLoadingIndicator() {
        vRefreshContainer.post { vRefreshContainer?.isRefreshing = false }
    }

    // Refresh is disabled in this state, so only the sign-in and subscribe buttons can move the
    // screen on.
    override fun showNotLoggedIn() {
        vProfileInfoSpace.visibility = View.GONE
        vNotLoggedIn.visibility = View.VISIBLE
        vUserContacts.visibility = View.GONE
        vLoadError.visibility = View.GONE
        hideLoadingIndicator()
        vRefreshContainer.isEnabled = false
    }

    // The error container doubles as the loading area: it shows its stub while the spinner runs,
    // and showLoadError later swaps in the error content.
    override fun showLoading() {
        vProfileInfoSpace.visibility = View.GONE
        vNotLoggedIn.visibility = View.GONE
        vUserContacts.visibility = View.GONE
        vLoadError.visibility = View.VISIBLE
        vRefreshContainer.isEnabled = true
        showLoadingIndicator()
        vLoadError.showStub()
    }

    override fun showLoadError() {
        vProfileInfoSpace.visibility = View.GONE
        vNotLoggedIn.visibility = View.GONE
        vUserContacts.visibility = View.GONE
        vLoadError.visibility = View.VISIBLE
        vRefreshContainer.isEnabled = true
        hideLoadingIndicator()
        vLoadError.showError()
    }

    // Shows only the empty placeholder space while still allowing a swipe refresh.
    override fun hideProfile() {
        vProfileInfoSpace.visibility = View.VISIBLE
        vNotLoggedIn.visibility = View.GONE
        vUserContacts.visibility = View.GONE
        vLoadError.visibility = View.GONE
        vRefreshContainer.isEnabled = true
        hideLoadingIndicator()
    }

    // Exactly one of the four content blocks is visible in each state method; for example, with a
    // profile and two products, only vUserContacts shows and it receives both.
    override fun showProfile(profile: Profile, products: List<ProductAndSubscription>) {
        vProfileInfoSpace.visibility = View.GONE
        vNotLoggedIn.visibility = View.GONE
        vUserContacts.visibility = View.VISIBLE
        vLoadError.visibility = View.GONE
        vRefreshContainer.isEnabled = true
        hideLoadingIndicator()
        vUserContacts.update(profile, products)
    }

    override fun hideBoxes() {
        vBoxes.visibility = View.GONE
    }

    override fun showBoxes(
            items: List<Orders.Item>,
            showBrowseAll: Boolean,
    ) {
        vBoxes.visibility = View.VISIBLE
        vBoxes.update(items, showBrowseAll)
    }

    override fun updateCameraEnabled(enabled: Boolean) {
        vCameraSwitch.setChecked(enabled)
    }

    override fun updateSignOutItem(visible: Boolean) {
        vSignOutButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun updateAppVersion(version: String) {
        vAppVersionLabel.text = getString(R.string.profile_version, version)
    }

    override fun updateDebug(visible: Boolean) {
        vDebugButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // Goes through the same presenter path as a swipe refresh.
    override fun refreshContent() = presenter.refreshClicked()

    override fun scrollToTop() = Scrolls.scrollToTop(vScroll)

    // The shadow appears as soon as the content is scrolled away from the top. INVISIBLE rather
    // than GONE keeps its space, so the layout does not jump.
    private fun updateToolbarDelimiter() {
        val visible = !Scrolls.isScrolledToTop(vScroll)
        vToolbarShadow.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

}
