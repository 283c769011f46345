package com.jalvenor.melchemistry.ui.base.view

/**
 * A list screen with a toolbar search and stubs for no data and no results.
 */
interface SearchView {
    fun updateSearchEnabled(enabled: Boolean)
    fun showSearchView()
    fun hideSearchView()
    fun hideKeyboard()
    fun showNoDataStub()
    fun hideNoDataStub()
    fun showNotFoundStub(query: String)
    fun hideNotFoundStub()
}
