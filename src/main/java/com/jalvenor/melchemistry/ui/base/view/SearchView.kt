package com.jalvenor.melchemistry.ui.base.view

import com.jalvenor.melchemistry.ui.base.mvp.Mvp

/**
 * A list screen with a toolbar search and stubs for no data and no results.
 */
interface SearchView : Mvp.View {
    fun updateSearchEnabled(enabled: Boolean)
    fun showSearchView()
    fun hideSearchView()
    fun hideKeyboard()
    fun showNoDataStub()
    fun hideNoDataStub()
    fun showNotFoundStub(query: String)
    fun hideNotFoundStub()
}
