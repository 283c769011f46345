/*
 * Connects a toolbar's search widget to a Search.Input. attach must run first: it sets the
 * lateinit toolbar and wires the close button, query, submit and focus events to the input. The
 * other methods later read that toolbar to set the hint and to swap visibility between the toolbar
 * and the search container.
 */
package com.jalvenor.melchemistry.ui.base.search

import android.view.View
import com.jalvenor.melchemistry.ui.widget.SearchWidget
import com.jalvenor.melchemistry.util.KeyboardUtils
import com.jalvenor.melchemistry.util.toolbar.ToolbarInfo

class SearchController(
    val inputProvider: Search.InputProvider
) : Search.Controller {

    lateinit var toolbar: ToolbarInfo

    /**
     * Resolved through the provider on each access, so events reach whatever Input the provider
     * returns at that moment.
     */
    val input: Search.Input
        get() = inputProvider.provideSearchInput()

    private var searchEnabled: Boolean = true

    fun attach(newToolbar: ToolbarInfo) {
        toolbar = newToolbar
        // A toolbar without a search section is rejected with IllegalArgumentException.
        toolbar.search.let { search ->
            search ?: throw IllegalArgumentException()

            search.closeButton.setOnClickListener {
                // Clears the typed text first, then reports the close to the input.
                search.widget.searchField.setText("")
                input.searchClose()
            }

            search.widget.setOnSearchListener(object : SearchWidget.OnSearchListener {

                override fun onSearch(query: String) {
                    input.search(query)
                }

                override fun onSubmit() {
                    input.searchSubmit()
                }
            })

            search.widget.whenReady {
                // Losing focus with an empty query closes the search
                search.widget.searchField.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus.not() && search.widget.query.isNullOrBlank()) {
                        input.searchClose()
                    }
                }
            }
        }
    }

    override fun updateUi() {
        // Throws if attach has not run or the toolbar has no search section.
        toolbar.search!!.let { search ->
            search.widget.queryHint = input.searchHint
        }
    }

    override fun updateSearchEnabled(enabled: Boolean) {
        searchEnabled = enabled
    }

    override fun showSearchView() {
        // While disabled by updateSearchEnabled(false), showing is skipped; hideSearchView is not
        // gated this way.
        if (searchEnabled.not()) return

        toolbar.search.let { search ->
            search ?: throw IllegalArgumentException()
            // The toolbar is swapped for the search container and the keyboard is opened on the
            // field only once the widget is ready.
            search.widget.whenReady {
                search.container.visibility = View.VISIBLE
                toolbar.toolbar.visibility = View.GONE
                KeyboardUtils.show(search.widget.context, search.widget.searchField)
            }
        }
    }

    override fun hideSearchView() {
        toolbar.search.let { search ->
            search ?: throw IllegalArgumentException()

            toolbar.toolbar.visibility = View.VISIBLE
            search.container.visibility = View.GONE
        }
    }
}
