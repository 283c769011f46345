/*
 * Tells the Moxy presenter framework which presenters TroubleshootingFragment holds, under the
 * tags "main" and "support". For each tag, Moxy asks the fragment's matching provider method to
 * create the presenter, then calls bind to put the instance into the fragment's property.
 */
package com.jalvenor.melchemistry.ui.assistant.troubleshooting

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `TroubleshootingFragment$$PresentersBinder` : moxy.PresenterBinder<TroubleshootingFragment>() {

    override fun getPresenterFields(): List<PresenterField<in TroubleshootingFragment>> {
        return mutableListOf<PresenterField<in TroubleshootingFragment>>().apply {
            add(PresenterBinder())

            add(SupportPresenterBinder())

        }
    }

    /**
     * The "main" field creates its presenter through providePresenter; the cast in bind matches
     * the TroubleshootingPresenter class declared here.
     */
    inner class PresenterBinder : PresenterField<TroubleshootingFragment>("main", null, TroubleshootingPresenter::class.java) {
        override fun bind(target: TroubleshootingFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as TroubleshootingPresenter
        }

        override fun providePresenter(target: TroubleshootingFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }

    /**
     * The "support" field mirrors the main one but fills supportPresenter through
     * provideSupportPresenter.
     */
    inner class SupportPresenterBinder : PresenterField<TroubleshootingFragment>("support", null, TroubleshootingSupportPresenter::class.java) {
        override fun bind(target: TroubleshootingFragment, presenter: MvpPresenter<*>) {
            target.supportPresenter = presenter as TroubleshootingSupportPresenter
        }

        override fun providePresenter(target: TroubleshootingFragment): MvpPresenter<*> {
            return target.provideSupportPresenter()
        }
    }

}
