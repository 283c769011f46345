/*
 * Shows the install-VR sheet, passing its close and install button clicks to a Moxy-injected
 * presenter, and supplies the router and the hide action that the presenter can call back.
 */
package com.jalvenor.melchemistry.ui.vr.install

import android.os.Bundle
import android.view.View

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment

import kotlinx.android.synthetic.main.fr_install_vr.*

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class InstallVrFragment : BaseFragment(), InstallVr.View, InstallVr.RouterProvider {

    @InjectPresenter
    lateinit var presenter: InstallVrPresenter

    @ProvidePresenter
    internal fun providePresenter(): InstallVrPresenter =
            createPresenter(::InstallVrPresenter, core.vrApp, core.china)

    override fun provideRouter(): InstallVr.Router =
            InstallVrRouter(this, app.externalRouting)

    override fun provideLayout(): Int = R.layout.fr_install_vr

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vCloseButton.setOnClickListener { presenter.closeClicked() }
        vInstallButton.setOnClickListener { presenter.installClicked() }
    }

    /**
     * Assumes the host activity is a BottomSheetActivity; any other host makes the cast throw.
     */
    override fun hide() {
        (activity as BottomSheetActivity).close()
    }
}
