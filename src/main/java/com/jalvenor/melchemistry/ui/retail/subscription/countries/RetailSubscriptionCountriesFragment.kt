/*
 * Hosts the searchable country list, built around the country passed in the "selected" argument.
 * The presenter made in providePresenter sends models through showCountries into the adapter. Row
 * taps, opening search, retries and pull-to-refresh all call back into that presenter.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.countries

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.retail.Retail
import com.jalvenor.melchemistry.ui.base.fragment.BaseSearchRecyclerFragment
import com.jalvenor.melchemistry.ui.base.presenter.BaseSearchPresenter
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class RetailSubscriptionCountriesFragment :
        BaseSearchRecyclerFragment(),
        RetailSubscriptionCountries.View,
        RetailSubscriptionCountries.RouterProvider {

    @InjectPresenter
    lateinit var presenter: RetailSubscriptionCountriesPresenter

    @ProvidePresenter
    fun providePresenter(): RetailSubscriptionCountriesPresenter {
        // If there are no arguments, or no "selected" entry, this throws IllegalArgumentException,
        // so the screen cannot start without a current country.
        val selectedCountry = arguments?.getParcelable<Retail.Country>("selected") ?: throw IllegalArgumentException()
        return RetailSubscriptionCountriesPresenter(
                resources,
                core.analytics,
                core.retail,
                selectedCountry
        )
    }

    override fun provideRouter(): RetailSubscriptionCountries.Router = RetailSubscriptionCountriesRouter(this)

    /**
     * Assigned only in provideAdapter, so calling showCountries before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: RetailSubscriptionCountriesAdapter

    override fun provideAdapter(): RecyclerView.Adapter<*> {
        adapter = RetailSubscriptionCountriesAdapter()
        // Taps are passed to the presenter as they are; the adapter changes no selection state
        // itself.
        adapter.onCountryClickListener = { presenter.countrySelected(it) }
        return adapter
    }

    override fun provideLayoutManager(): RecyclerView.LayoutManager {
        return RetailSubscriptionCountriesLayoutManager()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = getString(R.string.retail_subscription_countries_title)
        ToolbarUtils.setupToolbar(view, title)

        // The home button finishes the whole host activity, not just this fragment.
        ToolbarUtils.setHomeEnabled(view) {
            activity?.finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.main, menu)
        val searchItem = menu.findItem(R.id.action_search)
        // The search item gets the vector icon, and its click handler returns true so the tap
        // counts as handled once the presenter opens search.
        searchItem.icon = VectorDrawableCompat.create(resources, R.drawable.ic_search, null)
        searchItem.setOnMenuItemClickListener {
            presenter.searchOpen()
            true
        }
    }

    override fun getSearchPresenter(): BaseSearchPresenter<*, *, *> = presenter

    /**
     * The query is ignored, so every empty result shows the same text.
     */
    override fun formatNotFoundText(query: String): CharSequence =
            getString(R.string.retail_subscription_countries_not_found)

    override fun tryAgain() {
        // Retry and pull-to-refresh take the same path, both calling reload(true).
        presenter.reload(true)
    }

    override fun onRefresh() {
        presenter.reload(true)
    }

    override fun showCountries(countries: List<RetailSubscriptionCountries.Model>) {
        adapter.resetItems(countries)
    }
}
