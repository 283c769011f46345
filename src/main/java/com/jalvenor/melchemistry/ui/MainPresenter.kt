/*
 * Keeps the main screen's tab bar in step with feature flags and the signed-in state, and tracks
 * which tab is selected. On first attach it does one of two things. It either routes to the
 * install-science screen and stops there, or it builds the tabs, rebuilds them on every auth
 * change and asks for code-reader permissions. Every tab click goes through selectTab, which
 * checks the tab against a freshly built set.
 */
package com.jalvenor.melchemistry.ui

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.feature.FeatureManager
import com.jalvenor.melchemistry.data.feature.Features
import com.jalvenor.melchemistry.data.retail.RetailManager
import com.jalvenor.melchemistry.data.terms.TermsManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import moxy.InjectViewState

@InjectViewState
class MainPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    private val auth: AuthManager,
    private val features: FeatureManager,
    private val terms: TermsManager,
    private val retail: RetailManager
) : Mvp.Presenter<Main.View, Main.Router>(resources, analytics), Main.ViewPresenter, Main.Input {

    /**
     * Null until updateTabs first runs; it is kept across rebuilds, so an auth change can leave
     * the user on the same tab.
     */
    private var selected: Main.Tab? = null

    /**
     * Products and Profile are always there; News and Extensions follow their features, and the
     * signed-in state picks My or MyLogin.
     */
    private fun provideTabs(): Set<Main.Tab> = linkedSetOf<Main.Tab>().apply {
        // A linked set keeps insertion order, so the bar reads Products, News, My or MyLogin,
        // Extensions, Profile, and tabs.first() is always Products.
        add(Main.Tab.Products)
        if (features.isFeatureEnabled(Features.news)) add(Main.Tab.News)
        add(if (auth.isLoggedIn()) Main.Tab.My else Main.Tab.MyLogin)
        if (features.isFeatureEnabled(Features.extensionsTab)) add(Main.Tab.Extensions)
        add(Main.Tab.Profile)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Returning here skips tab setup, the auth subscription and the permission request for
        // this presenter.
        if (features.isFeatureEnabled(Features.showInstallScience)) {
            router.showInstallScience()
            return
        }

        updateTabs()

        // Each auth change rebuilds the tabs, which swaps My and MyLogin, then asks the view to
        // reload its content.
        addDisposable(auth.changed.subscribe {
            updateTabs()
            viewState.refreshContent()
        })

        router.askCodeReaderPermissions()
    }

    private fun updateTabs() {
        val tabs = provideTabs()
        // A signed-in change swaps My and MyLogin in place, so the user stays on that tab.
        val current = when (selected) {
            Main.Tab.My, Main.Tab.MyLogin -> if (auth.isLoggedIn()) Main.Tab.My else Main.Tab.MyLogin
            else -> selected
        }
        // The app opens on the news feed when it is there.
        val newSelected = current?.takeIf { tabs.contains(it) }
            ?: Main.Tab.News.takeIf { tabs.contains(it) }
            ?: tabs.first()
        // Example: Extensions is selected and its feature turns off, so it is no longer in tabs;
        // News is then picked if enabled, else Products.
        selected = newSelected
        viewState.updateTabs(tabs, newSelected)
    }

    override fun selectTab(tab: Main.Tab) {
        val tabs = provideTabs()
        // A tab missing from the current set is ignored, e.g. myTabClicked while signed out, when
        // only MyLogin is present.
        if (!tabs.contains(tab)) return

        // Tapping the tab already shown scrolls it to the top instead of sending the tab list
        // again.
        if (selected == tab) {
            viewState.scrollToTop(tab)
        } else {
            selected = tab
            viewState.updateTabs(tabs, tab)
        }
    }

    override fun onStart() {
        // This is checked on every start, not only on first attach.
        if (features.isFeatureEnabled(Features.showTermsOnFirstRun) && terms.needShowTerms()) {
            router.openTerms()
        }
    }

    override fun onResume() {
        viewState.updateProfileBadge(retail.needRetailSubscription)
    }

    override fun onPause() {
    }

    override fun profileTabClicked() = selectTab(Main.Tab.Profile)

    override fun productsTabClicked() = selectTab(Main.Tab.Products)

    override fun newsTabClicked() = selectTab(Main.Tab.News)

    override fun myTabClicked() = selectTab(Main.Tab.My)

    override fun myLoginTabClicked() = selectTab(Main.Tab.MyLogin)

    override fun extensionsTabClicked() = selectTab(Main.Tab.Extensions)

    override fun scanCodeClicked() {
        router.openCodeScanner()
    }

}
