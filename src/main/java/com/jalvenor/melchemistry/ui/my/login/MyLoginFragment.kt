/*
 * Shows the login tab: the presenter picks email or code login, and the fragment swaps the
 * matching auth fragment into its container. The toolbar shadow follows the child's scroll
 * position. It is refreshed on resume and by a scroll listener that lives from view creation until
 * view destruction.
 */
package com.jalvenor.melchemistry.ui.my.login

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.MainActivity
import com.jalvenor.melchemistry.ui.auth.code.AuthCode
import com.jalvenor.melchemistry.ui.auth.login.email.AuthLoginEmail
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.common.scroll.ScrollToTopSupport
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils

import kotlinx.android.synthetic.main.fr_my_login.view.*

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class MyLoginFragment : BaseFragment(), MyLogin.View, MainActivity.TabFragment {

    @InjectPresenter
    lateinit var presenter: MyLoginPresenter

    /**
     * Fires when anything in the view tree scrolls, so the shadow keeps up with scrolling inside
     * the embedded login fragment.
     */
    private val scrollChangedListener = object : ViewTreeObserver.OnScrollChangedListener {
        override fun onScrollChanged() {
            updateToolbarDelimiter()
        }
    }

    /**
     * Moxy calls this through the presenters binder to build the presenter, passing the china
     * manager that decides which login is shown.
     */
    @ProvidePresenter
    fun providePresenter(): MyLoginPresenter {
        return MyLoginPresenter(
            resources,
            core.analytics,
            core.china
        )
    }

    override fun provideLayout(): Int {
        return R.layout.fr_my_login
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
    }

    /**
     * The listener is removed before super runs, while view is still set, so
     * updateToolbarDelimiter cannot fire after the view is gone.
     */
    override fun onDestroyView() {
        view?.viewTreeObserver?.removeOnScrollChangedListener(scrollChangedListener)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        ToolbarUtils.setupToolbar(this, presenter.getTitle())
        ToolbarUtils.hideNavigationIcon(this)

        updateToolbarDelimiter()
    }

    /**
     * The keyboard does not open on start because this screen is embedded in a tab, not pushed as
     * its own screen.
     */
    override fun showLoginByEmail() {
        replaceFragment(
            AuthLoginEmail.newFragment(
                AuthLoginEmail.Options(
                    title = AuthLoginEmail.Title.Long,
                    showKeyboardOnStart = false
                )
            )
        )
    }

    override fun showLoginByCode() {
        replaceFragment(
            AuthCode.newFragment(
                AuthCode.Options(
                    showKeyboardOnStart = false
                )
            )
        )
    }

    /**
     * Replacing rather than adding means a second show call swaps out the previous login fragment
     * instead of stacking another on top.
     */
    private fun replaceFragment(fragment: BaseFragment) {
        childFragmentManager.beginTransaction()
            .replace(R.id.vContainer, fragment)
            .commit()
    }

    private fun updateToolbarDelimiter() {
        // A missing child, or one without ScrollToTopSupport, gives null, so showShadow is false
        // and the shadow stays hidden. It shows only when the child reports it is not at the top.
        val fragment = childFragmentManager.findFragmentById(R.id.vContainer) as? ScrollToTopSupport
        val showShadow = fragment?.isScrolledToTop() == false

        view!!.vToolbarShadow.visibility = if (showShadow) View.VISIBLE else View.INVISIBLE
    }

    override fun hasSearch(): Boolean {
        return false
    }

    override fun searchClicked() {
        // do nothing
    }

    override fun refreshContent() {
        // do nothing
    }

    override fun scrollToTop() {
        // do nothing
    }
}
