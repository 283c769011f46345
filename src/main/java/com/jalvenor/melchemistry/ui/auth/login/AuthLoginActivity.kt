/*
 * Shows the available sign-in methods as pages of a ViewPager. The presenter is built from the
 * "options" intent extra and, on first attach, calls addEmailMethod, addPasswordMethod or
 * addCodeMethod once for each configured method. Each call appends a fragment and a title to two
 * lists and refreshes the adapter. Back presses go first to the page that is currently resumed.
 */
package com.jalvenor.melchemistry.ui.auth.login

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.auth.code.AuthCode
import com.jalvenor.melchemistry.ui.auth.login.email.AuthLoginEmail
import com.jalvenor.melchemistry.ui.auth.login.password.AuthLoginPassword
import com.jalvenor.melchemistry.ui.base.activity.BaseActivity
import com.jalvenor.melchemistry.util.Ui
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class AuthLoginActivity : BaseActivity(), AuthLogin.View, AuthLogin.RouterProvider {

    @InjectPresenter
    lateinit var presenter: AuthLoginPresenter

    /**
     * These two lists run in parallel: getItem and getPageTitle index both with the same position,
     * so every add must append to both together.
     */
    private val pagerFragments = mutableListOf<Fragment>()
    private val pagerTitles = mutableListOf<String>()

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed state,
     * which is what lets onBackPressed find the current page by its isResumed flag.
     */
    private val adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            return pagerFragments[position]
        }

        override fun getCount(): Int {
            return pagerFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return pagerTitles[position]
        }
    }

    @ProvidePresenter
    fun providePresenter(): AuthLoginPresenter {
        // If the activity is started without this extra, creating the presenter throws
        // IllegalArgumentException.
        val options = intent.getParcelableExtra<AuthLogin.Options>("options")
            ?: throw IllegalArgumentException()
        return AuthLoginPresenter(resources, core.analytics, options)
    }

    override fun provideRouter(): AuthLogin.Router = AuthLoginRouter(this)

    override fun provideLayout() =
        if (Ui.isTablet10inch()) R.layout.ac_auth_multiple_tablet else R.layout.ac_auth_multiple

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ToolbarUtils.setupToolbar(this, getString(R.string.auth_email_sign_in))
        ToolbarUtils.setHomeEnabled(this) { finish() }

        findViewById<LinearLayout>(R.id.vToolbarShadow).visibility = View.GONE

        // The adapter starts with no pages, and the presenter's add calls fill it afterwards.
        findViewById<ViewPager>(R.id.vPager).adapter = adapter
    }

    /**
     * Pages appear in the order these calls arrive. For example, the methods Email then Code give
     * page 0 via email and page 1 QR code.
     */
    override fun addEmailMethod(options: AuthLoginEmail.Options) {
        pagerFragments.add(AuthLoginEmail.newFragment(options))
        pagerTitles.add(getString(R.string.auth_title_via_email))
        adapter.notifyDataSetChanged()
    }

    override fun addPasswordMethod(options: AuthLoginPassword.Options) {
        pagerFragments.add(AuthLoginPassword.newFragment(options))
        pagerTitles.add(getString(R.string.auth_title_with_password))
        adapter.notifyDataSetChanged()
    }

    override fun addCodeMethod(options: AuthCode.Options) {
        pagerFragments.add(AuthCode.newFragment(options))
        pagerTitles.add(getString(R.string.auth_title_qr_code))
        adapter.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        // Only the current page's fragment, if it implements BackPressedSupport, can take Back;
        // returning true keeps the activity open.
        val fragment = supportFragmentManager.fragments.firstOrNull { it.id == R.id.vPager && it.isResumed }
        if (fragment is AuthLogin.BackPressedSupport && fragment.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }
}
