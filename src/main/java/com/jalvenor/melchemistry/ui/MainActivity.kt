/*
 * MainPresenter decides which tabs are visible and which one is selected, and it calls updateTabs
 * with that choice. The activity then updates the bar, swaps the fragment in fragmentContainer and
 * rebuilds the options menu for the new fragment. Tab clicks, lifecycle steps and the scan item
 * all go to the presenter, while refreshContent and scrollToTop go to the shown fragment through
 * TabFragment. The selected tab is kept in the saved state, so after a restore the fragment
 * brought back by the fragment manager is not replaced for the same tab.
 */
package com.jalvenor.melchemistry.ui

import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.activity.BaseActivity
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.extensions.Extensions
import com.jalvenor.melchemistry.ui.messaging.MessagingRouter
import com.jalvenor.melchemistry.ui.my.My
import com.jalvenor.melchemistry.ui.my.login.MyLoginFragment
import com.jalvenor.melchemistry.ui.news.News
import com.jalvenor.melchemistry.ui.products.Products
import com.jalvenor.melchemistry.ui.profile.AuthProfileFragment
import com.jalvenor.melchemistry.ui.routing.DeepLinksRouter
import com.jalvenor.melchemistry.ui.widget.BottomTabWidget
import com.jalvenor.melchemistry.util.FragmentUtils
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

/**
 * The launcher: a tab bar over one tab fragment at a time.
 */
class MainActivity : BaseActivity(), Main.View, Main.RouterProvider, Main.InputProvider {

    /**
     * Every tab fragment implements this so the activity can drive it from the tab bar and menu.
     */
    interface TabFragment {
        fun refreshContent()
        fun scrollToTop()
        fun hasSearch(): Boolean
        fun searchClicked()
    }

    /**
     * Assigned by the generated binder, which obtains the presenter through providePresenter.
     */
    @InjectPresenter
    lateinit var presenter: MainPresenter

    /**
     * Moxy calls this to create the presenter and hands it the Core services it uses.
     */
    @ProvidePresenter
    fun providePresenter(): MainPresenter = MainPresenter(
        resources,
        core.analytics,
        core.auth,
        core.features,
        core.terms,
        core.retail
    )

    override fun provideRouter(): Main.Router = MainRouter(this, app.codeReader, codeRouter)

    /**
     * Callers asking for the input receive the presenter itself.
     */
    override fun provideInput(): Main.Input = presenter

    override fun provideLayout() = R.layout.ac_main

    /**
     * Adds the deep-link and messaging routers to those of the base activity.
     */
    override fun provideCommonRouters(): List<Mvp.Router> = super.provideCommonRouters() + listOf(
        DeepLinksRouter(this, core.analytics, app.deepLinks),
        MessagingRouter(this, core.analytics, core.notifications, app.externalRouting)
    )

    /**
     * The tab whose fragment was last put in the container. It stays null until the first
     * updateTabs call unless it was restored from saved state.
     */
    private var selectedTab: Main.Tab? = null

    /**
     * Lazy, so the views are first looked up in onCreate after super.onCreate. The map holds all
     * six Main.Tab values (newTabFragment's when has no else branch), and updateProfileBadge's
     * getValue relies on that.
     */
    private val tabViews: Map<Main.Tab, BottomTabWidget> by lazy {
        mapOf(
            Main.Tab.Products to findViewById<BottomTabWidget>(R.id.vProductsTab),
            Main.Tab.News to findViewById(R.id.vNewsTab),
            Main.Tab.My to findViewById(R.id.vMyTab),
            Main.Tab.MyLogin to findViewById(R.id.vMyLoginTab),
            Main.Tab.Extensions to findViewById(R.id.vExtensionsTab),
            Main.Tab.Profile to findViewById(R.id.vProfileTab)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A click only reports to the presenter; the bar and the fragment change only through
        // updateTabs.
        tabViews.forEach { (tab, view) ->
            view.setOnClickListener {
                when (tab) {
                    Main.Tab.Products -> presenter.productsTabClicked()
                    Main.Tab.News -> presenter.newsTabClicked()
                    Main.Tab.My -> presenter.myTabClicked()
                    Main.Tab.MyLogin -> presenter.myLoginTabClicked()
                    Main.Tab.Extensions -> presenter.extensionsTabClicked()
                    Main.Tab.Profile -> presenter.profileTabClicked()
                }
            }
        }

        // After a restore the fragment manager brings back the shown tab fragment.
        selectedTab = savedInstanceState?.getString(KEY_SELECTED_TAB)?.let { Main.Tab.valueOf(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        selectedTab?.let { outState.putString(KEY_SELECTED_TAB, it.name) }
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    /**
     * Pauses the presenter before the base class pauses, the reverse of the order used in onStart
     * and onResume.
     */
    override fun onPause() {
        presenter.onPause()
        super.onPause()
    }

    /**
     * Null when the container is empty or holds a fragment that is not a TabFragment.
     */
    private val currentTabFragment: TabFragment?
        get() = supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? TabFragment

    /**
     * Returns false to show no menu while no tab fragment is shown. updateTabs invalidates the
     * menu after each swap, so the menu is built again for the new fragment.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val fragment = currentTabFragment ?: return false
        menuInflater.inflate(R.menu.main, menu)

        with(menu.findItem(R.id.action_search)) {
            isVisible = fragment.hasSearch()
            // The listener calls the fragment that was captured when the menu was built; a menu
            // rebuild after a swap attaches the new one.
            setOnMenuItemClickListener {
                fragment.searchClicked()
                true
            }
        }

        menu.findItem(R.id.action_scan).setOnMenuItemClickListener {
            presenter.scanCodeClicked()
            true
        }

        menu.findItem(R.id.action_wait).isVisible = false

        return true
    }

    override fun updateTabs(tabs: Set<Main.Tab>, selected: Main.Tab) {
        tabViews.forEach { (tab, view) ->
            view.visibility = if (tabs.contains(tab)) View.VISIBLE else View.GONE
            view.isChecked = tab == selected
        }

        // On a fresh start selectedTab is null, so the chosen fragment is created. After a restore
        // the saved tab matches and the restored fragment is found, so nothing is replaced. If the
        // container is empty, the fragment is replaced even when the tab is the same.
        if (selectedTab != selected || currentTabFragment == null) {
            selectedTab = selected
            FragmentUtils.replaceFragment(supportFragmentManager, newTabFragment(selected))
            // Runs the replace right away, so currentTabFragment returns the new fragment to the
            // menu rebuild and to the calls that follow.
            supportFragmentManager.executePendingTransactions()
            invalidateOptionsMenu()
        }
    }

    private fun newTabFragment(tab: Main.Tab): Fragment = when (tab) {
        Main.Tab.Products -> Products.newFragment()
        Main.Tab.News -> News.newFragment()
        Main.Tab.My -> My.newFragment()
        Main.Tab.MyLogin -> MyLoginFragment()
        Main.Tab.Extensions -> Extensions.newFragment()
        Main.Tab.Profile -> AuthProfileFragment()
    }

    override fun refreshContent() {
        // Does nothing while no tab fragment is shown.
        currentTabFragment?.refreshContent()
    }

    override fun scrollToTop(tab: Main.Tab) {
        // Scrolls only when the requested tab is the one whose fragment is shown.
        if (tab == selectedTab) {
            currentTabFragment?.scrollToTop()
        }
    }

    override fun updateProfileBadge(visible: Boolean) {
        tabViews.getValue(Main.Tab.Profile).showBadge = visible
    }

    companion object {
        private const val KEY_SELECTED_TAB = "selectedTab"
    }

}
