package com.jalvenor.melchemistry.ui.base.view

/**
 * A screen that replaces its content with a stub when loading fails.
 */
interface NoInternetView {
    fun showNoInternetStub()
    fun hideNoInternetStub()
    fun showSomethingWrongStub()
    fun showNoInternetToast()
}
