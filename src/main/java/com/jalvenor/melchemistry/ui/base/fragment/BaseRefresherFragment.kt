/*
 * Drives the spinner of vRefreshContainer and registers this fragment as its refresh listener only
 * while resumed, so a swipe before onResume or after onPause calls nothing. Subclasses supply
 * onRefresh.
 */
package com.jalvenor.melchemistry.ui.base.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.view.LoadingView

abstract class BaseRefresherFragment : BaseNoInternetFragment(), LoadingView,
    SwipeRefreshLayout.OnRefreshListener {


    override fun onResume() {
        super.onResume()
        view!!.findViewById<SwipeRefreshLayout>(R.id.vRefreshContainer).setOnRefreshListener(this)
    }

    override fun onPause() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.vRefreshContainer).setOnRefreshListener(null)
        super.onPause()
    }

    override fun showLoadingIndicator() {
        // Posted to the view's message queue, so the change runs after the current pass; the ?.
        // lookup inside does nothing if the fragment's view is null by then.
        view!!.findViewById<SwipeRefreshLayout>(R.id.vRefreshContainer).post { view?.findViewById<SwipeRefreshLayout>(R.id.vRefreshContainer)?.isRefreshing = true }
    }

    override fun hideLoadingIndicator() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.vRefreshContainer).post { view?.findViewById<SwipeRefreshLayout>(R.id.vRefreshContainer)?.isRefreshing = false }
    }
}
