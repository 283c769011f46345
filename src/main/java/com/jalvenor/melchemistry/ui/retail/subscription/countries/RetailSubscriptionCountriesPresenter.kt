/*
 * Loads the subscription countries, narrows them by the last search query and shows them as
 * alphabetical sections with one row per country. loadFromRepository supplies the stream,
 * prepareToShow runs each emitted list through the query filter, and handleResponse keeps the
 * result and rebuilds the row models. The selected country is shared state: it decides which row
 * is marked and is replaced when the user picks a row. After a pick, the list is redrawn and the
 * router closes the screen with that country.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.countries

import android.content.res.Resources
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.repository.Repository
import com.jalvenor.melchemistry.data.retail.Retail
import com.jalvenor.melchemistry.data.retail.RetailManager
import com.jalvenor.melchemistry.ui.base.presenter.BaseLoadPresenter
import io.reactivex.Flowable
import moxy.InjectViewState

@InjectViewState
class RetailSubscriptionCountriesPresenter(resources: Resources,
                                           analytics: AnalyticManager,
                                           private val retail: RetailManager,
                                           private var selected: Retail.Country)
    : RetailSubscriptionCountries.Presenter(resources, analytics) {

    /**
     * Holds the last list received, so a new selection can redraw the rows without loading again.
     */
    private var items = listOf<Retail.Country>()

    override fun loadFromRepository(cacheLevel: Repository.CacheLevel): Flowable<List<Retail.Country>> {
        return retail.loadSubscriptionCountries()
    }

    override fun prepareToShow(items: Flowable<List<Retail.Country>>): Flowable<List<Retail.Country>> {
        return items.map { filterSubstancesByQuery(it) }
    }

    /**
     * A null or blank query returns the list unchanged. Otherwise it keeps countries whose
     * name contains the query, both lower-cased.
     */
    private fun filterSubstancesByQuery(items: List<Retail.Country>): List<Retail.Country> {
        val query = lastSearchQuery
        if (query.isNullOrBlank()) {
            return items
        }
        // The query can match anywhere in the name, so "ger" keeps both Germany and Algeria.
        return items.filter { it.name.toLowerCase().contains(query.toLowerCase()) }
    }

    override fun handleResponse(items: List<Retail.Country>, indicator: BaseLoadPresenter.LoadingIndicator) {
        super.handleResponse(items, indicator)

        this.items = items

        updateItems()
    }

    // Groups countries into sections by the upper-cased first letter of their name
    private fun updateItems() {
        // For Austria, Belgium and Albania the keys are A and B, and they are sorted next so the
        // sections run in alphabetical order.
        val map = items.groupBy { it.name.first().toUpperCase() }
        val models = mutableListOf<RetailSubscriptionCountries.Model>()
        val keys = map.keys.sortedBy { it }
        for (key in keys) {
            val section = listOf(RetailSubscriptionCountries.Model.Section(key.toString()))
            val sorted = map[key]!!.sortedBy { it.name }
            // The last flag is false only for the final row of a section: in section A, Albania
            // gets true and Austria gets false.
            val values = sorted.mapIndexed { i, it ->
                RetailSubscriptionCountries.Model.Item(it, it == selected, i != sorted.size - 1)
            }
            models.addAll(section + values)
        }

        view.showCountries(models)
    }

    override fun countrySelected(country: Retail.Country) {
        selected = country

        updateItems()

        router.finishWithResult(country)
    }

    override val searchHint: String
        get() = resources.getString(R.string.retail_subscription_countries_search)

}
