/*
 * Renders the signed-in notice and sends the ok tap to AuthSignedInPresenter. The fragment closes
 * the host bottom sheet when the presenter asks.
 */
package com.jalvenor.melchemistry.ui.auth.signedin

import android.os.Bundle
import android.widget.Button

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class AuthSignedInFragment : BaseFragment(), AuthSignedIn.View {
    @InjectPresenter
    lateinit var presenter: AuthSignedInPresenter

    @ProvidePresenter
    fun providePresenter() = AuthSignedInPresenter(resources, core.analytics)

    override fun provideLayout() = R.layout.fr_auth_signed_in

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getView()!!.findViewById<Button>(R.id.vOkButton).setOnClickListener { presenter.okClicked() }
    }

    /**
     * No activity result is set before closing, unlike logout. The cast needs any
     * BottomSheetActivity as host.
     */
    override fun close() = (activity as BottomSheetActivity).close()
}
