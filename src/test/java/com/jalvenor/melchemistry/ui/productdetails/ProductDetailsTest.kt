/*
 * Checks the product details screen and its experiments page against the served catalogue, either
 * reached from the main screen's products tab or launched directly for a product. `experiments`
 * reads titles straight from the experiments page's adapter, so the lists are compared in adapter
 * order. The checks cover which experiments are grouped or left out, search typed while a refresh
 * is running, and a product with no experiments and no reagents page.
 */
package com.jalvenor.melchemistry.ui.productdetails

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalvenor.melchemistry.AppRule
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.data.product.Products
import com.jalvenor.melchemistry.settleUntil
import com.jalvenor.melchemistry.ui.Main
import com.jalvenor.melchemistry.ui.MainActivity
import com.jalvenor.melchemistry.ui.MainTabsTest.Companion.texts
import com.jalvenor.melchemistry.ui.base.search.Search
import com.jalvenor.melchemistry.ui.experiments.Experiments
import com.jalvenor.melchemistry.ui.experiments.ExperimentsFragment
import com.jalvenor.melchemistry.ui.experiments.adapter.ExperimentsAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProductDetailsTest {

    /**
     * Provides the app with its served catalogue, and is created anew for each test.
     */
    @get:Rule
    val appRule = AppRule()

    /**
     * Builds the activity without waiting. Each test waits for its own condition afterwards.
     */
    private fun launch(product: Product) =
        Robolectric.buildActivity(ProductDetailsActivity::class.java, ProductDetails.newIntent(appRule.app, product)).setup().get()

    /** Titles of the experiment cells in the Experiments page, in order. */
    private fun experiments(details: ProductDetailsActivity): List<String> {
        // The pages live as child fragments of the first top-level fragment, and the experiments
        // page is the first `ExperimentsFragment` among them.
        val page = details.supportFragmentManager.fragments[0].childFragmentManager.fragments.first { it is ExperimentsFragment }
        val adapter = page.requireView().findViewById<RecyclerView>(R.id.vBaseList).adapter as ExperimentsAdapter
        // Keeps only experiment rows, so any other item kind in the adapter does not shift or pad
        // the title list.
        return (0 until adapter.itemCount).mapNotNull { (adapter.getItem(it) as? Experiments.Item.ExperimentItem)?.data?.experiment?.title }
    }

    @Test
    fun productOpensDetailsWithExperimentsAndReagentsTabs() {
        val main = Robolectric.buildActivity(MainActivity::class.java, Main.newIntent(appRule.app)).setup().get()
        // Switches to the products tab, whose list shares the `vBaseList` id with the experiments
        // page.
        main.findViewById<View>(R.id.vProductsTab).performClick()
        val list = main.findViewById<RecyclerView>(R.id.vBaseList)
        settleUntil { texts(main).contains("MEL Chemistry") }
        // The first row is the chemistry product, and its card carries the click handler.
        list.getChildAt(0).findViewById<View>(R.id.vCard).performClick()

        // The started intent is launched by hand as the details activity.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ProductDetailsActivity::class.java.name, intent.component!!.className)
        val details = Robolectric.buildActivity(ProductDetailsActivity::class.java, intent).setup().get()
        settleUntil { texts(details).containsAll(listOf("Experiments", "Reagents", "Copper tree", "Silver nitrate")) }
        // Unreleased experiments stay out; the lite copper tree is grouped with the full one.
        assertEquals(listOf("Copper tree", "Selfie in a mirror tube"), experiments(details))
    }

    @Test
    fun experimentsSearch() {
        val details = launch(Products.chemistry)
        // Two experiments, as listed in the first test, must be loaded before searching, or the
        // filtered result could not be told apart.
        settleUntil { experiments(details).size == 2 }

        (details.supportFragmentManager.fragments[0] as Search.InputProvider).provideSearchInput().search("mirror")
        settleUntil { experiments(details) == listOf("Selfie in a mirror tube") }

        // Typed while a pulled refresh still loads: the refresh ends and its list shows filtered.
        val page = details.supportFragmentManager.fragments[0].childFragmentManager.fragments.first { it is ExperimentsFragment } as ExperimentsFragment
        val refresher = page.requireView().findViewById<SwipeRefreshLayout>(R.id.vRefreshContainer)
        // Starts a pull-to-refresh by hand, and the next line searches before the refresh
        // finishes.
        page.onRefresh()
        (details.supportFragmentManager.fragments[0] as Search.InputProvider).provideSearchInput().search("copper")
        // The refresh indicator must stop and the refreshed list must come out already filtered by
        // "copper".
        settleUntil { experiments(details) == listOf("Copper tree") && !refresher.isRefreshing }
    }

    @Test
    fun experimentsFilteredByProduct() {
        val details = launch(Products.kids)
        // With no experiments for this product, the empty stub is what the page shows once loading
        // is done.
        settleUntil { details.findViewById<View>(R.id.vEmptyStub)?.visibility == View.VISIBLE }
        // The server's experiments are all Chemistry ones.
        assertEquals(emptyList<String>(), experiments(details))
        // Kids has no reagents page.
        assertFalse(texts(details).contains("Reagents"))
    }
}
