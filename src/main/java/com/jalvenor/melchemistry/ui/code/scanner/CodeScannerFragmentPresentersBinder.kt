/*
 * Lets Moxy create and inject the fragment's presenter. It declares one presenter field, fills
 * CodeScannerFragment.presenter with the instance Moxy holds, and gets new instances from the
 * fragment's providePresenter.
 */
package com.jalvenor.melchemistry.ui.code.scanner

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `CodeScannerFragment$$PresentersBinder` : moxy.PresenterBinder<CodeScannerFragment>() {
    override fun getPresenterFields(): List<PresenterField<in CodeScannerFragment>> {
        val presenters = ArrayList<PresenterField<in CodeScannerFragment>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder :
        PresenterField<CodeScannerFragment>("presenter", null, CodeScannerPresenter::class.java) {
        override fun bind(
            target: CodeScannerFragment,
            presenter: MvpPresenter<*>
        ) {
            // The cast holds because the field is declared with CodeScannerPresenter as its type.
            target.presenter = presenter as CodeScannerPresenter
        }

        override fun providePresenter(
            delegated: CodeScannerFragment
        ): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }
}
