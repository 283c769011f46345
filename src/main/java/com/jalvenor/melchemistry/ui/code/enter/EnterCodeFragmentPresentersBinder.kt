package com.jalvenor.melchemistry.ui.code.enter

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `EnterCodeFragment$$PresentersBinder` : moxy.PresenterBinder<EnterCodeFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in EnterCodeFragment>> {
        return mutableListOf(PresenterBinder())
    }

    inner class PresenterBinder :
            PresenterField<EnterCodeFragment>("presenter", null, EnterCodePresenter::class.java) {

        /**
         * Put presenter to target object
         * @param target injected and targeted object
         * @param presenter presenter instance to put
         */
        override fun bind(target: EnterCodeFragment, presenter: MvpPresenter<*>) {
            // The cast holds because this field's presenter is created by providePresenter below,
            // which returns an EnterCodePresenter.
            target.presenter = presenter as EnterCodePresenter
        }

        /**
         * Provide presenter instance from your delegate target object
         * @param target injected and delegated object
         */
        override fun providePresenter(target: EnterCodeFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
