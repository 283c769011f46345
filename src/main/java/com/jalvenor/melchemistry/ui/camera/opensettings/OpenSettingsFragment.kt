/*
 * Shows the title and text from its arguments and forwards both button taps to a Moxy-managed
 * presenter. The fragment also supplies that presenter's router and carries out close by closing
 * its host bottom sheet.
 */
package com.jalvenor.melchemistry.ui.camera.opensettings

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class OpenSettingsFragment: BaseFragment(), OpenSettings.View, OpenSettings.RouterProvider {

    @InjectPresenter
    lateinit var presenter: OpenSettingsPresenter

    /**
     * Moxy calls this when no presenter exists yet for this fragment; it passes the fragment's
     * resources and the shared analytics.
     */
    @ProvidePresenter
    fun providePresenter() = OpenSettingsPresenter(resources, core.analytics)

    override fun provideLayout(): Int = R.layout.fr_open_settings

    override fun provideRouter(): OpenSettingsRouter = OpenSettingsRouter(this, app.externalRouting)

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.vCancelButton).setOnClickListener { presenter.closeTapped() }
        requireView().findViewById<Button>(R.id.vOpenButton).setOnClickListener { presenter.settingsTapped() }

        // Missing arguments give a null title or text rather than an error, unlike the activity's
        // extras.
        val title = arguments?.getString(OpenSettings.KEY_TITLE)
        val text = arguments?.getString(OpenSettings.KEY_TEXT)
        requireView().findViewById<TextView>(R.id.vTitleLabel).text = title
        requireView().findViewById<TextView>(R.id.vTextLabel).text = text
    }

    /**
     * The host activity must be a BottomSheetActivity; any other host throws ClassCastException.
     */
    override fun close() {
        (activity as BottomSheetActivity).close()
    }
}
