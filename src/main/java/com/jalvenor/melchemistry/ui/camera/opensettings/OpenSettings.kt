/*
 * Holds the contract of a bottom-sheet screen that explains a missing permission and offers to
 * open the app settings, plus factories that build it. Title and text travel under the same two
 * keys, first as intent extras for OpenSettingsActivity and then as fragment arguments for
 * OpenSettingsFragment. Both factories and both readers must therefore agree on KEY_TITLE and
 * KEY_TEXT.
 */
package com.jalvenor.melchemistry.ui.camera.opensettings

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object OpenSettings {

    const val KEY_TITLE = "title"
    const val KEY_TEXT = "text"

    interface View: Mvp.View {
        /**
         * Keeps only the latest close command in the view state, so a view attached later still
         * closes once.
         */
        @StateStrategyType(value = AddToEndSingleStrategy::class)
        fun close()
    }

    interface ViewPresenter: Mvp.ViewPresenter<View> {
        fun closeTapped()
        fun settingsTapped()
    }

    interface RouterProvider: Mvp.RouterProvider<Router>

    interface Router: Mvp.Router {
        fun openSettings()
    }

    abstract class Presenter(resources: Resources, analytics: AnalyticManager):
        Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter

    fun newIntent(context: Context, title: String, text: String): Intent {
        val intent = Intent(context, OpenSettingsActivity::class.java)
        intent.putExtra(KEY_TITLE, title)
        intent.putExtra(KEY_TEXT, text)
        return intent
    }

    /**
     * The camera and gallery variants differ only in which string resources supply the title and
     * text.
     */
    fun newIntentForCamera(context: Context): Intent {
        return newIntent(
            context,
            context.getString(R.string.camera_open_settings_title),
            context.getString(R.string.camera_open_settings_text)
        )
    }

    fun newIntentForGallery(context: Context): Intent {
        return newIntent(
            context,
            context.getString(R.string.gallery_open_settings_title),
            context.getString(R.string.gallery_open_settings_text)
        )
    }

    fun newFragment(title: String, text: String): OpenSettingsFragment {
        val fragment = OpenSettingsFragment()
        val arguments = Bundle()
        arguments.putString(KEY_TITLE, title)
        arguments.putString(KEY_TEXT, text)
        fragment.arguments = arguments
        return fragment
    }
}
