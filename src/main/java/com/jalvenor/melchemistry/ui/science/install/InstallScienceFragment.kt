/*
 * Shows the download layout and forwards button taps to the presenter, which Moxy creates through
 * providePresenter; the fragment also supplies the router, wrapping itself and
 * app.externalRouting, that the presenter navigates with.
 */
package com.jalvenor.melchemistry.ui.science.install

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

@Suppress("MemberVisibilityCanBePrivate")
class InstallScienceFragment : BaseFragment(),
    InstallScience.View,
    InstallScience.RouterProvider {

    @InjectPresenter
    lateinit var presenter: InstallSciencePresenter

    @ProvidePresenter
    fun providePresenter() = InstallSciencePresenter(resources, core.analytics)

    override fun provideRouter(): InstallScience.Router =
        InstallScienceRouter(this, app.externalRouting)

    override fun provideLayout() = R.layout.fr_science_install

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is set in onViewCreated because the button exists only once the layout has
        // been inflated.
        view.findViewById<Button>(R.id.vDownloadButton).setOnClickListener {
            presenter.downloadButtonTapped()
        }
    }
}
