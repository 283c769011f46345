/*
 * Defines the search contract between a screen and the toolbar search UI. A Controller shows,
 * hides and enables the search view. An Input, reached through its provider, supplies the hint and
 * receives query, submit and close events.
 */
package com.jalvenor.melchemistry.ui.base.search

import com.jalvenor.melchemistry.ui.base.mvp.Mvp

object Search {

    interface InputProvider {

        fun provideSearchInput(): Input
    }

    interface Input : Mvp.Input {

        val searchHint: String

        fun searchSubmit()

        fun searchClose()

        fun search(query: String)
    }

    /**
     * Input that ignores every event and returns a fixed placeholder hint.
     */
    object InputStub : Input {

        override val searchHint: String
            get() = "Stub!"

        override fun searchSubmit() {
            // nop
        }

        override fun searchClose() {
            // nop
        }

        override fun search(query: String) {
            // nop
        }
    }

    interface Controller {

        fun updateUi()

        fun updateSearchEnabled(enabled: Boolean)

        fun showSearchView()

        fun hideSearchView()
    }

    interface ControllerProvider {

        fun provideSearchController(): Controller
    }
}
