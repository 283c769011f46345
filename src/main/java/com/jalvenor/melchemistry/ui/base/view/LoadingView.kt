package com.jalvenor.melchemistry.ui.base.view

/**
 * A screen that shows a loading indicator while its content loads.
 */
interface LoadingView {
    fun showLoadingIndicator()
    fun hideLoadingIndicator()
}
