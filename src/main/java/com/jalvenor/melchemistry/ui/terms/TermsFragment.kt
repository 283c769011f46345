/*
 * Shows the terms text and passes each user action (accept toggle, privacy link, OK, back) to
 * TermsPresenter, which answers through the Terms.View callbacks to set text, checkbox and button
 * state, open links, shake or close the sheet. Listeners registered in onViewCreated keep a
 * delimiter in step with whether content remains below the scroll view.
 */
package com.jalvenor.melchemistry.ui.terms

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.animation.AnimationUtils
import androidx.core.text.HtmlCompat
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.data.local.WebLink
import com.jalvenor.melchemistry.ui.widget.aspect.Aspect
import com.jalvenor.melchemistry.util.Ui
import com.jalvenor.melchemistry.util.view.ViewScroll
import com.jalvenor.melchemistry.util.view.ViewSize
import kotlinx.android.synthetic.main.fr_terms.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class TermsFragment : BaseFragment(), Terms.View {

    @InjectPresenter
    lateinit var presenter: TermsPresenter

    @ProvidePresenter
    fun providePresenter() = TermsPresenter(resources, core.analytics, core.terms)

    override fun provideLayout(): Int = R.layout.fr_terms

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Landscape phones get 16:9 and tablets 3:4, while portrait phones keep the layout's own
        // aspect.
        if (Ui.isPhone() && Ui.isLandscape())
            vAspect.setAspect(Aspect.Aspect16x9)
        else if (Ui.isTablet())
            vAspect.setAspect(Aspect.Aspect3x4)
        vTextLabel.movementMethod = LinkMovementMethod.getInstance()
        // Size changes of either view and every scroll can move the content's end against the
        // viewport, so both trigger a recheck.
        ViewSize.whenChangedAny(arrayOf<View>(vScroll, vScrollContent), ::updateDelimiter)
        ViewScroll.whenScroll(vScroll, ::updateDelimiter)
        vTermsAcceptWidget.listener = { presenter.acceptedChanged(it) }
        vTermsAcceptWidget.privacyListener = { presenter.privacyTapped() }
        vOkButton.setOnClickListener { presenter.okTapped() }
    }

    fun backPressed() = presenter.backTapped()

    override fun showTerms(html: String) {
        vTextLabel.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    override fun openTermsLink(link: WebLink, href: String) {
        app.externalRouting.openWebLink(requireContext(), link, getString(R.string.terms_title), href)
    }

    override fun updateAccepted(checked: Boolean) {
        vTermsAcceptWidget.setChecked(checked)
    }

    override fun updateOkButton(enabled: Boolean) {
        vOkButton.isEnabled = enabled
    }

    override fun shake() {
        // Animates the whole sheet rather than this fragment's view, so the host must be a
        // BottomSheetActivity.
        val bsa = activity as BottomSheetActivity
        val animation = AnimationUtils.loadAnimation(context, R.anim.shake)
        bsa.bottomSheet.startAnimation(animation)
    }

    override fun close() = (activity as BottomSheetActivity).close()

    // Shows the delimiter while the end of the scroll content lies below the scroll view's bottom edge
    private fun updateDelimiter() {
        val a = intArrayOf(0, 0)
        vScrollContent.getLocationInWindow(a)
        val top1 = a[1]
        // The trailing spacer is left out. Example: content top 100, height 900 and spacer 50 give
        // 950; with a scroll view bottom of 900 the delimiter shows.
        val bottom1 = top1 + vScrollContent.height - vScrollSpace.height
        vScroll.getLocationInWindow(a)
        val top2 = a[1]
        val bottom2 = top2 + vScroll.height
        val visible = !(bottom1 > bottom2)
        vDelimiter.visibility = if (!visible) VISIBLE else INVISIBLE
    }

}
