/*
 * Shows an HTML string in a WebView and passes page events to HtmlPresenter. The presenter is
 * built from the host activity's intent extras title, html and href. A missing title or html
 * becomes an empty string, while href stays null. Once the view exists, the toolbar takes the
 * presenter's title. The WebView client reports each finished page load to the presenter and lets
 * subclasses decide what happens with tapped links.
 */
package com.jalvenor.melchemistry.ui.html

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils
import kotlinx.android.synthetic.main.fr_html.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

/**
 * Shows the HTML given to Html.newIntent; the extras come from the host activity's intent.
 */
open class HtmlFragment : BaseFragment(), Html.View, Html.RouterProvider {

    companion object {
        fun newInstance(): Fragment = HtmlFragment()
    }

    @InjectPresenter
    internal lateinit var presenter: HtmlPresenter

    @ProvidePresenter
    open fun providePresenter(): HtmlPresenter {
        val intent = requireActivity().intent
        return createPresenter(
            ::HtmlPresenter,
            intent.getStringExtra("title") ?: "",
            intent.getStringExtra("html") ?: "",
            intent.getStringExtra("href")
        )
    }

    override fun provideRouter(): Html.Router = HtmlRouter(this)

    override fun provideLayout() = R.layout.fr_html

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ToolbarUtils.setupToolbar(this, presenter.getTitle())
        vWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                presenter.pageFinished()
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
                this@HtmlFragment.shouldOverrideUrlLoading(url)
        }
    }

    /**
     * A tapped link inside the page; false lets the page follow it.
     */
    open fun shouldOverrideUrlLoading(url: String): Boolean = false

    override fun showHtml(html: String) {
        // With a null base URL, relative links in the html have no real base to resolve against;
        // the text is read as UTF-8 HTML.
        vWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }

    override fun navigateToHref(href: String) {
        vWebView.loadUrl(href)
    }
}
