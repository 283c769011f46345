/*
 * Shows the force update screen. Moxy injects the presenter that providePresenter builds from
 * core.platform, and the router built here hands store navigation to external routing. The update
 * button forwards its clicks to the presenter.
 */
package com.jalvenor.melchemistry.ui.forceupdate

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class ForceUpdateFragment : BaseFragment(),
    ForceUpdate.View,
    ForceUpdate.RouterProvider {

    override fun provideLayout() = R.layout.fr_force_update

    companion object {
        fun newInstance(): Fragment = ForceUpdateFragment()
    }

    @InjectPresenter
    internal lateinit var presenter: ForceUpdatePresenter

    @ProvidePresenter
    internal fun providePresenter(): ForceUpdatePresenter = createPresenter(::ForceUpdatePresenter, core.platform)

    override fun provideRouter(): ForceUpdate.Router = ForceUpdateRouter(
        fragment = this,
        externalRouting = app.externalRouting
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button only reports clicks, and the presenter decides what an update does.
        requireView().findViewById<TextView>(R.id.vUpdateButton)
            .setOnClickListener { presenter.updateClicked() }
        // The toolbar title comes from the presenter, after which the navigation icon is set
        // inactive.
        ToolbarUtils.setupToolbar(view, presenter.getTitle())
        ToolbarUtils.makeNavigationIconInactive(view)
    }

}
