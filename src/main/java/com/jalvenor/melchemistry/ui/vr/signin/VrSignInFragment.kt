/*
 * Sign-in screen whose skip and sign-in buttons only forward clicks to the presenter. The
 * presenter is built from the fragment's resources and core analytics, and a VrSignInRouter bound
 * to this fragment handles navigation.
 */
package com.jalvenor.melchemistry.ui.vr.signin

import android.os.Bundle
import android.widget.Button

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class VrSignInFragment :
        BaseFragment(),
        VrSignIn.View,
        VrSignIn.RouterProvider {

    @InjectPresenter
    lateinit var presenter: VrSignInPresenter

    /**
     * Moxy calls this factory when it needs a new presenter instance for this fragment.
     */
    @ProvidePresenter
    fun providePresenter(): VrSignInPresenter = VrSignInPresenter(
            resources = resources,
            analytics = core.analytics
    )

    override fun provideRouter(): VrSignInRouter  = VrSignInRouter(this)

    override fun provideLayout(): Int = R.layout.fr_vr_sign_in

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after super.onViewCreated, so requireView() returns the inflated fr_vr_sign_in
        // layout.
        requireView().findViewById<Button>(R.id.vSkipButton).setOnClickListener { presenter.skipClicked() }
        requireView().findViewById<Button>(R.id.vSignInButton).setOnClickListener { presenter.signInClicked() }
    }
}
