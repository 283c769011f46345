/*
 * Keeps the checkbox value in accepted and pushes it to both the checkbox and the OK button on
 * every change. Back reuses the OK path, so the terms are recorded as accepted before any close.
 */
package com.jalvenor.melchemistry.ui.terms

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.terms.TermsManager
import moxy.InjectViewState

/**
 * Shows the local terms; OK is enabled only once "I agree" is checked, and leaving without it
 * shakes the sheet instead of closing it.
 */
@InjectViewState
class TermsPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val terms: TermsManager
) : Terms.Presenter(resources, analytics) {

    /**
     * A new presenter always starts unchecked.
     */
    private var accepted = false

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // A missing terms text shows as an empty page.
        viewState.showTerms(terms.getTermsHtml() ?: "")
        viewState.updateAccepted(accepted)
        viewState.updateOkButton(accepted)
    }

    override fun acceptedChanged(checked: Boolean) {
        accepted = checked
        viewState.updateAccepted(checked)
        viewState.updateOkButton(checked)
    }

    override fun privacyTapped() {
        viewState.openTermsLink(terms.getTermsLink(), "privacy")
    }

    override fun backTapped() {
        // Back with the box checked counts as OK: the terms are accepted and the screen closes.
        if (accepted) okTapped() else viewState.shake()
    }

    override fun okTapped() {
        if (!accepted) {
            viewState.shake()
            return
        }
        terms.acceptTerms()
        viewState.close()
    }
}
